/*
 * Fetches the logged-in customer's wallet as LiveData through the auth repository. getWallet
 * starts a request on the io scheduler and delivers the result on the main thread. The result goes
 * into a new MutableLiveData that getWallet returns at once, and the subscription is added to a
 * CompositeDisposable.
 */
package com.seltevel.vankuwait.customer.ride.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seltevel.vankuwait.MyApplication;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.MainResponse.GeneralWalletModel;
import com.seltevel.vankuwait.repositories.AuthRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class WalletViewModel extends ViewModel {
    private static final String TAG = "WalletViewModel";
    /**
     * Collects each subscription that getWallet creates.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    private MyApplication myApplication = MyApplication.getContext();
    private AuthRepository authRepository = AuthRepository.getInstance();
    private AppManager appManager = new AppManager(myApplication);

    /**
     * Reassigns the repository that the field initializer already set.
     */
    public WalletViewModel() {

        this.authRepository = AuthRepository.getInstance();
    }

    public AppManager getAppManager() {
        return appManager;
    }

    /**
     * Each call starts a new request and returns a new LiveData, so observers of an earlier one do
     * not see later results. A user must be logged in, because the id is read from that user.
     */
    public MutableLiveData<GeneralWalletModel> getWallet() {
        MutableLiveData<GeneralWalletModel> walletMutableLiveData = new MutableLiveData();
        Disposable disposable = authRepository.getWallet(appManager.getPersistenceManager().getLoggedInUser().getId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<GeneralWalletModel>() {
                    @Override
                    public void onSuccess(GeneralWalletModel generalWalletModel) {
                        // Runs on the main thread because of observeOn, so setValue is allowed.
                        // A failure posts null.
                        walletMutableLiveData.setValue(generalWalletModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Null signals failure, so observers must check for it before reading the
                        // wallet.
                        walletMutableLiveData.setValue(null);
                    }
                });
        this.disposable.add(disposable);
        return walletMutableLiveData;
    }
}
