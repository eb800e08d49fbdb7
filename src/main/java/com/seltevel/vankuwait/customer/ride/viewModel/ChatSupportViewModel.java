/*
 * Backs a support chat screen by sending a message to the admin and fetching the chat history for
 * the logged-in user through the support repository. Each request method reads the user id at call
 * time and runs the call on an io thread. It delivers the reply on the main thread into a fresh
 * LiveData and registers the subscription in one shared CompositeDisposable, which onCleared
 * empties. A returned LiveData holds no value until its request finishes, and a second call starts
 * a second request with its own LiveData.
 */
package com.seltevel.vankuwait.customer.ride.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.MainResponse.ChatGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.repositories.SupportRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class ChatSupportViewModel extends ViewModel {
    /**
     * Holds the subscription of every request made here so onCleared can dispose them together; a
     * disposed observer no longer writes to its LiveData.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private static final String TAG = "ChatSupportViewModel";
    private MyApplication myApplication = MyApplication.getContext();
    private SupportRepository supportRepository = SupportRepository.getInstance();
    private AppManager appManager = new AppManager(myApplication);

    public AppManager getAppManager() {
        return appManager;
    }


    /**
     * Returns the LiveData given by the repository's loadingStatus rather than one created here,
     * so it reflects whatever that repository reports.
     */
    public MutableLiveData<Boolean> getLoading() {
        return supportRepository.loadingStatus();
    }


    public MutableLiveData<GeneralRequestModel> sendMessagetoAdmin(String message) {
        MutableLiveData<GeneralRequestModel> sendMessageResponse = new MutableLiveData();
        // The user id is taken on the calling thread before subscribing, so a logged-in user must
        // exist when this is called.
        Disposable disposable = supportRepository.sendToAdmin(appManager.getPersistenceManager().getLoggedInUser().getId().toString(), message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralRequestModel>() {
                    @Override
                    public void onSuccess(GeneralRequestModel model) {
                        sendMessageResponse.setValue(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed send sets null, so observers must treat null as the failure
                        // signal rather than wait for a model.
                        sendMessageResponse.setValue(null);
                    }
                });
        // The local variable shadows the field, so this. is needed to reach the shared
        // CompositeDisposable.
        this.disposable.add(disposable);

        return sendMessageResponse;
    }

    /**
     * If the request fails, the returned LiveData receives null.
     */
    public MutableLiveData<ChatGeneralModel> getAllChat() {
        MutableLiveData<ChatGeneralModel> chatLiveData = new MutableLiveData();
        Disposable disposable = supportRepository.getAllMessages(appManager.getPersistenceManager().getLoggedInUser().getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<ChatGeneralModel>() {
                    @Override
                    public void onSuccess(ChatGeneralModel model) {
                        chatLiveData.setValue(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        chatLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);

        return chatLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposable.clear();
    }
}
