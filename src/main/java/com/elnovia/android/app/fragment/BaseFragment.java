/*
 * Base for pages hosted in a BaseActivity. It keeps the host in activity and registers with the
 * default EventBus in onCreate, unregistering in onDestroy. It also shows three overlays taken
 * from ViewStubs in the page layout: no content, no login and network error. Each overlay is
 * inflated on the first show call that finds its stub; after that, show and hide only switch its
 * visibility. onResume shows the error overlay whenever the network is down, and both its reload
 * button and reloadIfConnected end in hideErrorAndReload, which hides the overlay and calls the
 * subclass's loadData.
 */
package com.elnovia.android.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elnovia.android.R;
import com.elnovia.android.activity.DownloadActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.moudle.music.MusicEvent;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.topbar.Topbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment{
    /**
     * Null until showError inflates the error stub; afterwards showError and hideErrorAndReload
     * only change its visibility.
     */
    public View errorView;
    /**
     * Null until showNoContent inflates its stub; hideNoContent does nothing while it is null.
     */
    public View noContentView;
    /**
     * Set in onDestroy. Nothing in this class clears it again.
     */
    public boolean destroyed;
    /**
     * Null until showNoLogin inflates its stub; hideNoLogin does nothing while it is null.
     */
    public  View noLoginView;
    /**
     * Assigned in both onAttach and onCreate. The click handlers below read it when the click
     * happens, not when they are registered.
     */
    public BaseActivity activity;

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        // Pairs with the registration in onCreate, so the page gets no further music events after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Broadcasts the host screen forwards to its pages arrive here and go on to
     * onBroadcastReceive.
     */
    public void onNewIntent(Intent intent) {
        onBroadcastReceive(intent);
    }

    /**
     * Routed through onNewIntent rather than straight to onBroadcastReceive, so a subclass that
     * overrides onNewIntent also sees these broadcasts.
     */
    public void onBroadcastReceived(Intent intent) {
        onNewIntent(intent);
    }

    /**
     * Empty by default; subclasses override it to react to forwarded intents.
     */
    public void onBroadcastReceive(Intent intent) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other Context makes this cast throw
        // ClassCastException.
        if (context != null) {
            this.activity = (BaseActivity) context;
        }

    }

    public abstract void initViews();

    /**
     * hideErrorAndReload calls this each time it runs, so it can run more than once for the same
     * page.
     */
    public abstract void loadData();

    public int getLayoutId() {
        return -1;
    }

    /**
     * The view passed in must contain the nocontent stub; if it does not, nothing is shown and
     * noContentView stays null, so the next call searches again.
     */
    public void showNoContent(View view) {
        if (null != noContentView) {
            noContentView.setVisibility(View.VISIBLE);
        } else {
        	// ViewStub.inflate replaces the stub in the hierarchy, so a second lookup would find
        	// nothing; that is why the inflated view is kept in noContentView.
        	ViewStub stub = view.findViewById(R.id.nocontent);
            if (stub != null) {
                noContentView = stub.inflate();
                View noContentLayout = noContentView.findViewById(R.id.nocontentlayout);
                if (noContentLayout != null) {
                    // Consume touches so the views underneath do not react
                    noContentLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            }
        }
    }

    public void hideNoContent() {
        if (null != noContentView) {
            noContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Works like showNoContent but with the nologin stub, and it also wires the login button.
     */
    public void showNoLogin(View view) {
        if (null != noLoginView) {
            noLoginView.setVisibility(View.VISIBLE);
        } else {
        	ViewStub stub;
            stub = view.findViewById(R.id.nologin);
            if (stub != null) {
                noLoginView = stub.inflate();
                if (noLoginView != null) {
                    View loginView = noLoginView.findViewById(R.id.login);
                    if (loginView != null) {
                        loginView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads activity when the click happens, so it uses whatever host
                                // is set at that time.
                                LoginActivityV1.start(activity);
                            }
                        });
                    }
                    View noLoginLayout = noLoginView.findViewById(R.id.nologinlayout);
                    if (null != noLoginLayout) {
                        // Consumes every touch so the content underneath the overlay does not
                        // react.
                        noLoginLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                    }
                }
            }
        }
    }

    public void hideNoLogin() {
        if (null != noLoginView) {
            noLoginView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // doMusic supplies the @Subscribe method that EventBus needs in order to accept this
        // registration.
        EventBus.getDefault().register(this);
        // Set again from getActivity(); the same BaseActivity cast requirement as in onAttach
        // applies.
        this.activity = (BaseActivity) getActivity();
    }

    /**
     * Only the exact state "playing" starts the topbar. Any other state stops it. Nothing happens
     * when getView() is null or has no topbar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMusic(MusicEvent event) {
        if (null != getView()) {
            Topbar topbar = getView().findViewById(R.id.topbar);
            if (null != topbar) {
                if (event.getState().equals("playing")) {
                    topbar.play();
                } else {
                    topbar.stop();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back to the page while offline shows the error
        // overlay again. Coming back online does not hide it here.
        if (!CommonUtils.isNetworkConnected(activity)) {
            showError();
        }
    }

    /**
     * Unlike showNoContent, this looks the stub up in getView(), not in a view passed in.
     */
    public void showError() {
        if (null != errorView) {
        	errorView.setVisibility(View.VISIBLE);
        } else {
            if (null != getView()) {
            	ViewStub stub = getView().findViewById(R.id.error);
                if (null != stub) {
                    errorView = stub.inflate();
                }
            }

        }
        // The listeners are set on every call, even when the view already existed. Each set
        // replaces the previous listener, so handlers do not pile up.
        if (null != errorView) {
            View view = errorView.findViewById(R.id.reload);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The network is checked again when the button is clicked; while offline
                        // the overlay stays up and a toast is shown instead.
                        if (CommonUtils.isNetworkConnected(activity)) {
                            hideErrorAndReload();
                        } else {
                            CommonUtils.showToast(getActivity(), "没有网络连接");
                        }
                    }
                });
            }
            View view1 = errorView.findViewById(R.id.tomydownload);
            if (view1 != null) {
                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadActivity.launch(activity, true);
                    }
                });
            }
            View noMyThingLayout = errorView.findViewById(R.id.nonetview);
            // Consumes every touch so the content underneath the error overlay does not react.
            noMyThingLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * Does nothing while activity is null, that is, before onAttach or onCreate has set it.
     */
    public void reloadIfConnected() {
        if(null != activity) {
            if (!CommonUtils.isNetworkConnected(activity)) {
                showError();
            } else {
                hideErrorAndReload();
            }
        }

    }

    /**
     * Also works when errorView was never inflated; in that case it only calls loadData.
     */
    public void hideErrorAndReload() {
        if (null != errorView) {
            errorView.setVisibility(View.GONE);
        }
        loadData();
    }
}
