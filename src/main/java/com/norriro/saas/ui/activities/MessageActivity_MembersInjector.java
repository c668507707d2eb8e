/*
 * Fills the injectable fields of a message screen activity. The base-class injector runs first,
 * then the message sender and the upload queue are each taken from their providers and written to
 * the instance, so every injection asks each provider once. The providers and base injector are
 * fixed at construction and shared by every injection done through this object.
 */
package com.norriro.saas.ui.activities;

import com.norriro.saas.chat.sender.ChannelMessageSender;
import com.norriro.saas.utils.upload.queue.UploadQueue;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageActivity_MembersInjector implements MembersInjector<MessageActivity> {
  private final MembersInjector<MessageBasicActivity> supertypeInjector;
  private final javax.inject.Provider<ChannelMessageSender> messageServiceProvider;
  private final javax.inject.Provider<UploadQueue> queueProvider;

  public MessageActivity_MembersInjector(MembersInjector<MessageBasicActivity> supertypeInjector,
      javax.inject.Provider<ChannelMessageSender> messageServiceProvider,
      javax.inject.Provider<UploadQueue> queueProvider) {  
    // These assert checks only run when the JVM has assertions enabled; otherwise a null argument
    // is stored as is and fails later, when injectMembers first uses it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert messageServiceProvider != null;
    this.messageServiceProvider = messageServiceProvider;
    assert queueProvider != null;
    this.queueProvider = queueProvider;
  }

  @Override
  public void injectMembers(MessageActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.messageService = messageServiceProvider.get();
    instance.queue = queueProvider.get();
  }

  public static MembersInjector<MessageActivity> create(
      MembersInjector<MessageBasicActivity> supertypeInjector, 
      javax.inject.Provider<ChannelMessageSender> messageServiceProvider, 
      javax.inject.Provider<UploadQueue> queueProvider) {  
      return new MessageActivity_MembersInjector(supertypeInjector, messageServiceProvider, queueProvider);
  }
}
