/*
 * Dagger members injector that fills a ChannelSelectFragment's injected fields. The fields that
 * BasicFragment declares are filled first by the injector passed in for that type. After that, a
 * ChannelMessageSender taken from the provider is stored in the fragment's chatService field. The
 * static create method is the factory that returns a new injector.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import com.norriro.saas.chat.sender.ChannelMessageSender;
import com.norriro.saas.ui.fragment.BasicFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelSelectFragmentMembersInjector implements MembersInjector<ChannelSelectFragment> {
  private final MembersInjector<BasicFragment> supertypeInjector;
  private final Provider<ChannelMessageSender> messageService;

  public ChannelSelectFragmentMembersInjector(
      MembersInjector<BasicFragment> supertypeInjector,
      Provider<ChannelMessageSender> messageServiceProvider) {  
    // The assert statements run only when Java assertions are enabled, so a null argument is not
    // rejected in an ordinary run.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert messageServiceProvider != null;
    this.messageService = messageServiceProvider;
  }

  @Override
  public void injectMembers(ChannelSelectFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited BasicFragment members are filled before this class's own field.
    supertypeInjector.injectMembers(instance);
    // get() is called on the provider once for every injectMembers call, and the result is stored
    // on the fragment.
    instance.chatService = messageService.get();
  }

  public static MembersInjector<ChannelSelectFragment> create(
      MembersInjector<BasicFragment> supertypeInjector,
      Provider<ChannelMessageSender> messageServiceProvider) {  
      return new ChannelSelectFragmentMembersInjector(supertypeInjector, messageServiceProvider);
  }
}
