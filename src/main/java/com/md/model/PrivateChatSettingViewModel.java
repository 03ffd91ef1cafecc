/*
 * Loads and changes the mute and pin state of one conversation through the RongIMClient singleton,
 * publishing results as LiveData. The constructor starts an asynchronous read, so both values stay
 * null until its callback runs, and each setter posts its outcome only when its own callback
 * arrives. Because the constructor takes a target id and conversation type besides the
 * Application, the default AndroidViewModel factory cannot build it and a custom
 * ViewModelProvider.Factory is needed.
 */
package com.md.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.md.rong.Resource;
import com.md.rong.Status;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Do-not-disturb and pin state of one conversation. Each LiveData carries SUCCESS with the current value,
 * or ERROR with the previous value when a change fails.
 */
public class PrivateChatSettingViewModel extends AndroidViewModel {
    private final String targetId;
    private final Conversation.ConversationType conversationType;
    private final MutableLiveData<Resource<Boolean>> isNotify = new MutableLiveData<>();
    private final MutableLiveData<Resource<Boolean>> isTop = new MutableLiveData<>();

    public PrivateChatSettingViewModel(Application application, String targetId, Conversation.ConversationType conversationType) {
        super(application);
        this.targetId = targetId;
        this.conversationType = conversationType;
        // Fetches the stored conversation once; a successful read that returns a null conversation
        // counts as notify on and not pinned.
        RongIMClient.getInstance().getConversation(conversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                isNotify.setValue(new Resource<>(Status.SUCCESS, conversation == null
                        || conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.NOTIFY));
                isTop.setValue(new Resource<>(Status.SUCCESS, conversation != null && conversation.isTop()));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failed initial read has no earlier value to keep, so both fields report ERROR
                // with null data.
                isNotify.setValue(new Resource<Boolean>(Status.ERROR, null));
                isTop.setValue(new Resource<Boolean>(Status.ERROR, null));
            }
        });
    }

    public LiveData<Resource<Boolean>> getIsNotify() {
        return isNotify;
    }

    public LiveData<Resource<Boolean>> getIsTop() {
        return isTop;
    }

    public void setIsNotifyConversation(boolean notify) {
        RongIMClient.getInstance().setConversationNotificationStatus(conversationType, targetId,
                notify ? Conversation.ConversationNotificationStatus.NOTIFY : Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        // Publishes the status the client returns rather than the requested one,
                        // so a NOTIFY reply yields true and DO_NOT_DISTURB yields false.
                        isNotify.setValue(new Resource<>(Status.SUCCESS, status == Conversation.ConversationNotificationStatus.NOTIFY));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        isNotify.setValue(new Resource<>(Status.ERROR, previous(isNotify)));
                    }
                });
    }

    public void setConversationOnTop(boolean top) {
        RongIMClient.getInstance().setConversationToTop(conversationType, targetId, top, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                // Publishes the requested flag as the new value.
                isTop.setValue(new Resource<>(Status.SUCCESS, top));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                isTop.setValue(new Resource<>(Status.ERROR, previous(isTop)));
            }
        });
    }

    /**
     * Returns the data of the current value, or null when no value has been set yet, for example
     * when a change fails before the initial read has finished.
     */
    private static Boolean previous(LiveData<Resource<Boolean>> live) {
        return live.getValue() == null ? null : live.getValue().data;
    }
}
