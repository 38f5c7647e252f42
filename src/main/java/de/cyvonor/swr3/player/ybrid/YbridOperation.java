/*
 * Runs one Ybrid stream action for a command and exposes its enabled, working and error states as
 * LiveData. The constructor sets the enabled state from the channel monitor and then follows the
 * monitor's changes for its own action. execute(Context, YbridOrigin) marks work as started, picks
 * the offset and asks the stream API for the request that matches the action, enqueuing it with
 * this object as callback. The answer arrives in onData or onError, which clear the running call,
 * end the work and notify the optional callback, so one operation has at most one request
 * outstanding.
 */
package de.cyvonor.swr3.player.ybrid;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.interfaces.basic.cmds.ErrorProperty;
import de.cyvonor.swr3.interfaces.basic.cmds.HasError;
import de.cyvonor.swr3.interfaces.basic.cmds.IsEnabled;
import de.cyvonor.swr3.interfaces.basic.cmds.IsEnabledProperty;
import de.cyvonor.swr3.interfaces.basic.cmds.IsEnabledState;
import de.cyvonor.swr3.interfaces.basic.cmds.IsWorking;
import de.cyvonor.swr3.interfaces.basic.cmds.IsWorkingProperty;
import de.cyvonor.swr3.interfaces.basic.cmds.IsWorkingState;
import de.cyvonor.swr3.player.cmds.other.JumpToTimeCommand;
import de.cyvonor.swr3.player.cmds.other.OnYbridSuccessCallback;
import de.cyvonor.swr3.player.cmds.other.YbridCommand;
import de.cyvonor.swr3.player.meta.MetaApiResponse;
import de.cyvonor.swr3.player.meta.ResponseCode;
import de.cyvonor.swr3.player.meta.YbridOrigin;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.player.meta.ybrid.SimpleCall;
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback;

import timber.log.Timber;

public class YbridOperation implements IsEnabled, HasError, IsWorking, SimpleCallback<MetaApiResponse>{
    private final IsWorkingState isWorkingState = new IsWorkingState();
    private final IsEnabledState isEnabledState = new IsEnabledState();
    private final ErrorProperty errorProperty = new ErrorProperty();


    /**
     * stringArg carries the channel or news id for the switch actions; offsetOrTime holds
     * milliseconds, either an offset taken from the command's number or, for a jump command, a
     * target time.
     */
    private final String stringArg;
    private Long offsetOrTime;
    private final YbridAction action;
    private final YbridCommand parent;
    private final StreamApi streamApi;
    private final OnYbridSuccessCallback callback;
    /**
     * Non-null only while a request is pending; execute starts no other request until onData or
     * onError clears it.
     */
    private SimpleCall<MetaApiResponse> currentCall;
    private Context currentExecutionContext;

    public YbridOperation(YbridAction action, YbridCommand parent, StreamApi streamApi, String stringArg, OnYbridSuccessCallback callback){
        this.parent = parent;
        // The command number is multiplied by the long 1000L into milliseconds, so 30 becomes
        // 30000 computed as a long; a null number leaves the offset null.
        this.offsetOrTime = parent.getNumber() != null ? parent.getNumber() * 1000L : null;
        this.action = action;
        this.streamApi = streamApi;
        this.stringArg = stringArg;
        this.callback = callback;

        // Seeds the enabled state from the monitor so it is correct before any change arrives.
        if(streamApi.getChannelModel().getMonitor().isActive(action)){
            isEnabledState.enable();
        } else {
            isEnabledState.disable();
        }

        // observeForever ties this subscription to no lifecycle; a change is applied only when it
        // concerns this operation's action.
        streamApi.getChannelModel().getMonitor().getChanges().observeForever(state -> {
            if(state.forAction == this.action) {
                if (state.isEnabled()) {
                    isEnabledState.enable();
                } else {
                    isEnabledState.disable();
                }
            }
        });
    }

    @Override
    public LiveData<IsEnabledProperty> getIsEnabled() {
        return isEnabledState.getIsEnabled();
    }


    public void execute(Context context, YbridOrigin origin){
        Timber.i(false, "execute() |  %s", action);
        currentExecutionContext = context;

        // A jump command replaces the value derived from seconds with its target time in
        // milliseconds, read again on every run so a newly chosen time is used.
        if(parent instanceof JumpToTimeCommand){
            this.offsetOrTime = ((JumpToTimeCommand) parent).getTargetTimeInMillis();
        }

        /**
         * Do not execute if call already is running
         */
        isWorkingState.notifyStartWork();

        // currentCall guards against overlapping requests. It is cleared in onData and onError,
        // and stays null when the API returns no call, so a later run can try again; then no
        // answer will end the work, so it ends here.
        if(currentCall == null){
            currentCall = execute(action, this, offsetOrTime, stringArg, origin);
            if(currentCall == null) isWorkingState.notifyFinishWork();
        } else {
            Timber.e("Call running: %s", currentCall);
        }
    }

    /**
     * Maps the action to the matching stream API request, enqueues it with the given callback when
     * the API returns one, and returns it. The offset is used only by the offset shifts and
     * shiftToTime, and the string only by the channel and news switches. A null call or an
     * unmatched action returns null, so nothing calls back later.
     */
    public SimpleCall<MetaApiResponse> execute(YbridAction action, SimpleCallback<MetaApiResponse> callback, Long offset, String stringArg, YbridOrigin origin){
        switch (action){
            case skipAvailable:
                SimpleCall<MetaApiResponse> skipCall = streamApi.skip(parent, origin);
                if (skipCall != null){
                    skipCall.enqueue(callback);
                }
                return skipCall;
            case shiftOffsetAhead:
                SimpleCall<MetaApiResponse> callAhead = streamApi.shiftOffsetAhead(parent, offset, origin);
                if(callAhead != null){
                    callAhead.enqueue(callback);
                }
                return callAhead;
            case shiftOffsetBack:
                SimpleCall<MetaApiResponse> callBack = streamApi.shiftOffsetBack(parent, offset, origin);
                if(callBack != null){
                    callBack.enqueue(callback);
                }
                return callBack;
            case shiftToTime:
                SimpleCall<MetaApiResponse> callToTime = streamApi.shiftToTime(parent, offset, origin);
                if(callToTime != null){
                    callToTime.enqueue(callback);
                }
                return callToTime;
            case shiftLive:
                SimpleCall<MetaApiResponse> callToLive = streamApi.shiftToLive(parent, origin);
                if(callToLive != null){
                    callToLive.enqueue(callback);
                }
                return callToLive;
            case shiftOffset:
                SimpleCall<MetaApiResponse> callToOffset = streamApi.shiftOffset(parent, offset, origin);
                if (callToOffset != null){
                    callToOffset.enqueue(callback);
                }
                return callToOffset;
            case switchToChannel:
                SimpleCall<MetaApiResponse> callToChannel = streamApi.switchToChannel(parent, stringArg, origin);
                if (callToChannel != null){
                    callToChannel.enqueue(callback);
                }
                return callToChannel;
            case switchToNews:
                SimpleCall<MetaApiResponse> callToNews = streamApi.switchToNews(parent, stringArg, origin);
                if (callToNews != null){
                    callToNews.enqueue(callback);
                }
                return callToNews;
            // Reached for actions without a branch; control leaves the switch and reaches the null
            // return.
            default:
                Timber.e("execute() | action not found: %s", action);
        }
        return null;
    }

    /**
     * The response body is ignored; only the success is passed on, after the running state has
     * been reset.
     */
    @Override
    public void onData(MetaApiResponse data) {
        Timber.v(false, "onResponse() | no need to parse the data");
        currentCall = null;
        isWorkingState.notifyFinishWork();
        currentExecutionContext = null;
        if(callback != null) callback.onSuccess();
    }

    /**
     * Resets like onData, then records the error for observers of get(), reports it to the stream
     * API and last to the optional callback.
     */
    @Override
    public void onError(Error error, @Nullable ResponseCode rc) {
        Timber.e("onResponse() | error %s", error);
        currentCall = null;
        isWorkingState.notifyFinishWork();
        errorProperty.onError(error);
        currentExecutionContext = null;
        // Only a 400 code is passed through; any other code, including null, is reported as OTHER.
        if(rc == ResponseCode.RC_400){ // call back for "Bad Request"
            streamApi.onError(error, ResponseCode.RC_400);
        } else {
            streamApi.onError(error, ResponseCode.OTHER);
        }
        if(callback != null) callback.onError(error);

    }

    @Override
    public LiveData<IsWorkingProperty> getIsWorking() {
        return isWorkingState.getIsWorking();
    }

    @Override
    public LiveData<Error> get() {
        return errorProperty.get();
    }

    /**
     * Shows only the current error value, which stays null until onError has run.
     */
    @NonNull
    @Override
    public String toString() {
        return "YbridOperation{" +
                ", errorProperty=" + get().getValue() +
                '}';
    }
}
