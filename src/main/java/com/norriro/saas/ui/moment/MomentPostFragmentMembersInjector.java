package com.norriro.saas.ui.moment;

import com.norriro.saas.utils.upload.queue.UploadQueue;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects MomentPostFragment's upload queue (its field is package-private, hence this injector in
 * the fragment's package, as Dagger generates it).
 */
public final class MomentPostFragmentMembersInjector implements MembersInjector<MomentPostFragment> {
  private final Provider<UploadQueue> uploadQueueProvider;

  public MomentPostFragmentMembersInjector(Provider<UploadQueue> uploadQueueProvider) {
    this.uploadQueueProvider = uploadQueueProvider;
  }

  @Override
  public void injectMembers(MomentPostFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.uploadQueue = uploadQueueProvider.get();
  }

  public static MembersInjector<MomentPostFragment> create(Provider<UploadQueue> uploadQueueProvider) {
    return new MomentPostFragmentMembersInjector(uploadQueueProvider);
  }
}
