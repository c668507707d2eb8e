package com.norriro.saas.dagger.component;

import com.norriro.saas.chat.sender.impl.ChannelMessageSenderImpl;
import com.norriro.saas.dagger.module.FragmentModule;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragment;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragmentMembersInjector;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.moment.MomentPostFragment;
import com.norriro.saas.ui.moment.MomentPostFragmentMembersInjector;

import dagger.internal.MembersInjectors;

/**
 * The fragment component, in the shape Dagger generates it (written by hand: Dagger's code
 * generation does not run in this build). Fields are set through the members injectors kept
 * beside the fragments: a new ChannelMessageSenderImpl for each ChannelSelectFragment, the
 * application's upload queue for each MomentPostFragment.
 */
public final class DaggerFragmentComponent {
    private final ApplicationComponent applicationComponent;

    private DaggerFragmentComponent(Builder builder) {
        this.applicationComponent = builder.applicationComponent;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void inject(ChannelSelectFragment fragment) {
        ChannelSelectFragmentMembersInjector.create(MembersInjectors.<BasicFragment>noOp(), ChannelMessageSenderImpl::new)
                .injectMembers(fragment);
    }

    public void inject(MomentPostFragment fragment) {
        MomentPostFragmentMembersInjector.create(applicationComponent::uploadQueue).injectMembers(fragment);
    }

    public static final class Builder {
        private ApplicationComponent applicationComponent;
        private FragmentModule fragmentModule;

        private Builder() {
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            if (applicationComponent == null) {
                throw new NullPointerException("applicationComponent");
            }
            this.applicationComponent = applicationComponent;
            return this;
        }

        public Builder fragmentModule(FragmentModule fragmentModule) {
            if (fragmentModule == null) {
                throw new NullPointerException("fragmentModule");
            }
            this.fragmentModule = fragmentModule;
            return this;
        }

        public DaggerFragmentComponent build() {
            if (applicationComponent == null) {
                throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerFragmentComponent(this);
        }
    }
}
