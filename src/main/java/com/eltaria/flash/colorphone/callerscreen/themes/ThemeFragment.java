/*
 * Shows a pull-to-refresh list of call button styles, lets the user apply one, and then opens a
 * full-screen preview dialog. Style data comes from the ButtonStyleListHelper singleton.
 * loadButtonStyles copies the helper's current styles into the list the adapter was built with.
 * Pull-to-refresh, onResume and becoming visible each either ask the helper to load asynchronously
 * and then copy on the main thread, or copy directly. Views are bound in onCreateView and wired in
 * onActivityCreated, and a scroll listener records the top item so reloads can restore it. One
 * loading dialog fragment is shown and removed around slow work.
 */
package com.eltaria.flash.colorphone.callerscreen.themes;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.call_adapter.ButtonStyleAdapter;
import com.eltaria.flash.colorphone.callerscreen.call_adapter.CatchExceptionLinearLayoutManager;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ButtonStyleBean;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.AdsInitializer;
import com.eltaria.flash.colorphone.callerscreen.call_util.ButtonStyleListHelper;
import com.eltaria.flash.colorphone.callerscreen.call_util.DensityUtil;
import com.eltaria.flash.colorphone.callerscreen.call_util.NetworkUtil;
import com.eltaria.flash.colorphone.callerscreen.call_util.ThemeBackgroundLoader;
import com.eltaria.flash.colorphone.callerscreen.call_view.WaterDropHeader;
import com.eltaria.flash.colorphone.callerscreen.rate.RateLikeFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.aurona.lib.activity.LoadingDialogFragment;

import pl.droidsonroids.gif.GifImageView;

public class ThemeFragment extends Fragment {


    /**
     * At most one loading dialog is kept. showLoading removes the previous one before showing a
     * new one, and dismissLoading sets this back to null.
     */
    protected LoadingDialogFragment loadingDialog;


    private SmartRefreshLayout refreshLayout;


    private RecyclerView recyclerView;

    /**
     * Shared with the adapter: loadButtonStyles refills this list in place rather than replacing
     * it. onCreate may swap it for the list from the arguments before the adapter is built; that
     * can be null when the key is missing, which isListEmpty treats as empty.
     */
    private List<ButtonStyleBean> buttonStyles = new ArrayList<>();

    private WaterDropHeader waterDropHeader;

    /**
     * Installed on the RecyclerView in onCreateView when set, so it must be assigned before the
     * view is created to take effect.
     */
    RecyclerView.RecycledViewPool recycledViewPool;

    private Disposable disposable;


    private ButtonStyleAdapter.ButtonStyleApplyListener buttonStyleListener;


    /**
     * Written by the scroll listener. scrollTop is the pixel top of the first attached child,
     * negative when that child is partly scrolled off, and scrollPosition is its adapter position.
     * Both start at 0.
     */
    private int scrollTop;
    private int scrollPosition;


    private ButtonStyleAdapter adapter;


    /**
     * Created on the first successful apply and then reused; later apply calls only reload its
     * images.
     */
    Dialog dialog;



    /**
     * Set only when the dialog is first built; the reuse branch of showPreviewDialog relies on
     * that earlier value.
     */
    int cornerRadius;
    /**
     * Counts the list as empty when it is null, has no items, or has exactly
     * ButtonStyleListHelper.loadVersion items. A true result makes the refresh and visibility
     * paths refill it from the helper.
     */
    private boolean isListEmpty() {
        return buttonStyles == null
                || buttonStyles.size() == 0
                || buttonStyles.size() == ButtonStyleListHelper.loadVersion;
    }

    /**
     * Installs the layout manager, scroll tracker, apply listener and adapter. With no context it
     * returns early and leaves adapter null, which onResume and setUserVisibleHint check before
     * touching the list.
     */
    private void initRecyclerView() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        recyclerView.setLayoutManager(new CatchExceptionLinearLayoutManager(getContext()));
        // Remembers the first visible item and its offset so the list position can be restored later.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    // Child 0 is the topmost attached view, so its top and position are exactly
                    // what scrollToPositionWithOffset needs later. For example, item 3 scrolled 40
                    // px off the top records position 3 and top -40.
                    View view = linearLayoutManager.getChildAt(0);
                    if (view != null) {
                        scrollTop = view.getTop();
                        scrollPosition = linearLayoutManager.getPosition(view);
                    }
                }
            }
        });
        // An apply shows a loading dialog that cannot be cancelled. It ends in either an error
        // toast or, on success, the preview dialog followed by RateLikeFragment.show.
        buttonStyleListener = new ButtonStyleAdapter.ButtonStyleApplyListener() {

            @Override
            public void onApplyStart() {
                showLoading(false);
            }

            @Override
            public void onApplyError() {
                dismissLoading();
                Toast.makeText(context, "error,Please try again", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onApplySuccess() {

                dismissLoading();
                showPreviewDialog();
                RateLikeFragment.show(getActivity());


            }
        };
        // The adapter receives the same list object that loadButtonStyles later refills, so later
        // refills are followed by notifyDataSetChanged rather than building a new adapter.
        adapter = new ButtonStyleAdapter(context, buttonStyles);
        adapter.setmOnButtonStyleApplyClickListener(buttonStyleListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Pull-to-refresh has four outcomes. With no network it shows a toast and ends unsuccessfully
     * after 1500 ms. A helper with complete styles reloads asynchronously, and an empty list is
     * refilled from the helper at once. Otherwise the rows are only rebound and the refresh ends
     * after 1500 ms.
     */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    ButtonStyleListHelper helper = ButtonStyleListHelper.getInstance(getContext());
                    if (helper.hasCompleteStyles()) {
                        // Both helper callbacks post their work to the main looper before touching
                        // views, toasts or the adapter, so they behave the same whichever thread
                        // the helper calls them on.
                        helper.load(new ButtonStyleListHelper.StyleListener() {
                            @Override
                            public void onFailed(boolean isBadNet) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A page left during the load only ends its refresh.
                                        if (getContext() == null) {
                                            refreshLayout.finishRefresh(false);
                                            return;
                                        }
                                        if (isBadNet) {
                                            Toast.makeText(getContext(), "the network is unstable. Please try again later...", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), "unable to connect to the network, please try again later! ", Toast.LENGTH_SHORT).show();
                                        }
                                        refreshLayout.finishRefresh(false);
                                    }
                                });
                            }

                            @Override
                            public void onLoaded() {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadButtonStyles();
                                        // If getContext() is null after reloading, the refresh is ended
                                        // without touching the adapter.
                                        if (getContext() == null) {
                                            refreshLayout.finishRefresh();
                                            return;
                                        }
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        refreshLayout.finishRefresh(true);
                                    }
                                });
                            }
                        });
                    } else if (isListEmpty()) {
                        // Synchronous path: the helper's current styles are copied without asking
                        // it to load anything new.
                        loadButtonStyles();
                        if (getContext() == null) {
                            refreshLayout.finishRefresh();
                            return;
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.finishRefresh(true);
                    } else {
                        // The list already holds data, so nothing is reloaded; the existing rows
                        // are just rebound.
                        if (recyclerView.getAdapter() != null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                        refreshLayout.finishRefresh(1500);
                    }
                } else {
                    Toast.makeText(getContext(), "Sorry, unable to connect to the network!", Toast.LENGTH_SHORT).show();
                    // Ends the refresh after a 1500 ms delay, marked unsuccessful.
                    refreshLayout.finishRefresh(1500, false, false);
                }
            }
        });
    }

    /**
     * Copies the helper's current styles into buttonStyles in place, keeping the list object the
     * adapter holds. A null result from getStyles leaves the list and adapter untouched. Every
     * successful copy calls adapter.release, so the adapter must already exist, and callers notify
     * it afterwards. synchronized serialises overlapping calls on this fragment.
     */
    private synchronized void loadButtonStyles() {
        ButtonStyleListHelper helper = ButtonStyleListHelper.getInstance(getContext());
        ArrayList<ButtonStyleBean> styleBeans = helper.getStyles();
        if (styleBeans != null) {
            buttonStyles.clear();
            buttonStyles.addAll(styleBeans);
            adapter.release();
        }
    }

    /**
     * Runs on each resume. Like pull-to-refresh, it either loads through the helper asynchronously
     * or copies its current styles directly, and both ways try to return the list to the position
     * saved by the scroll listener. dismissLoading is called even though no loading dialog is
     * shown here, and it does nothing when none exists.
     */
    private void refreshButtonStyles() {
        ButtonStyleListHelper helper = ButtonStyleListHelper.getInstance(getContext());
        BaseApplicationCall.getApplyingUriPath();
        if (helper.hasCompleteStyles()) {
            helper.load(new ButtonStyleListHelper.StyleListener() {
                @Override
                public void onFailed(boolean isBadNet) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            if (getContext() == null) {
                                return;
                            }
                            if (isBadNet) {
                                Toast.makeText(getContext(), "the network is unstable. Please try again later...", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), "unable to connect to the network, please try again later! ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onLoaded() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadButtonStyles();
                            if (getContext() == null) {
                                return;
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                // Restores only when the saved position is a valid index from 0 to
                                // itemCount - 1. For example, a saved position of 12 after the
                                // list shrinks to 10 items leaves the default scroll.
                                if (scrollPosition < 0 || scrollPosition >= adapter.getItemCount()) {
                                } else {
                                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    manager.scrollToPositionWithOffset(scrollPosition, scrollTop);
                                }
                            }
                            dismissLoading();
                        }
                    });
                }
            });
        } else {
            loadButtonStyles();
            recyclerView.getAdapter().notifyDataSetChanged();
            // Same bounds check as the asynchronous path, using the RecyclerView's adapter count.
            if (scrollPosition < 0 || recyclerView.getAdapter().getItemCount() <= scrollPosition) {
            } else {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                manager.scrollToPositionWithOffset(scrollPosition, scrollTop);
            }
        }
    }

    View closeView;

    View backgroundView;

    pl.droidsonroids.gif.GifDrawable gifController;

    GifImageView topGifView;
    GifImageView bottomGifView;

    /**
     * Builds the full-screen preview once and binds its views to fields. Later calls only reload
     * the images for the theme currently being applied, then show the same dialog again. The theme
     * is found by the applying URI path through AdsInitializer; its big image becomes the rounded
     * background, and ThemeBackgroundLoader fills the top and bottom GIF views.
     */
    private void showPreviewDialog(){
        if (getContext() == null) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(getContext(), R.style.full_screen_dialog);
            final View previewView = View.inflate(getContext(),R.layout.call_dialog_full_screen_preview,null);
            closeView = previewView.findViewById(R.id.cancel_confirm_iv);
            topGifView = previewView.findViewById(R.id.gif_top);
            bottomGifView = previewView.findViewById(R.id.gif_bottom);
            backgroundView = previewView.findViewById(R.id.background_view);

            String uri = BaseApplicationCall.getApplyingUriPath();
            ThemesBeanCall call = AdsInitializer.getInstance(getContext()).findThemeByPath(uri);

            cornerRadius = DensityUtil.dpToPx(getContext(), 8);
            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(call.getBig_image_url());
            // CenterCrop runs before RoundedCorners, so the corners are cut on the already-cropped
            // image.
            requestBuilder.apply(new RequestOptions().transform(new Transformation[]{new CenterCrop(), new RoundedCorners(cornerRadius)}));
            // A SimpleTarget is used so the loaded drawable becomes the view's background rather
            // than an ImageView's content.
            requestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    backgroundView.setBackground(resource);
                }
            });

            ThemeBackgroundLoader loader = new ThemeBackgroundLoader(getContext(), topGifView, bottomGifView);
            loader.loadBackground();

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            previewView.findViewById(R.id.set_delete_wallpaper_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Stops gifController on any dismissal, but only when one has been set.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(gifController != null){
                        gifController.stop();
                    }
                }
            });

            dialog.setContentView(previewView);
            // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions once
            // the content is set.
            dialog.getWindow().setLayout(-1, -1);
            // Touches outside do not close the preview; the close and set buttons both dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            // Reuse path: the views and cornerRadius from the first build are kept, and only the
            // images are reloaded for the current theme.
            String uri = BaseApplicationCall.getApplyingUriPath();

            ThemesBeanCall call = AdsInitializer.getInstance(getContext()).findThemeByPath(uri);

            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(call.getBig_image_url());
            requestBuilder.apply(new RequestOptions().transform(new Transformation[]{new CenterCrop(), new RoundedCorners(cornerRadius)}));
            requestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    backgroundView.setBackground(resource);
                }
            });

            ThemeBackgroundLoader loader = new ThemeBackgroundLoader(getContext(), topGifView, bottomGifView);
            loader.loadBackground();

            dialog.show();
        }
    }

    /**
     * Dismisses and then removes the loading fragment, and clears the field. Any exception is
     * swallowed, so late callbacks can call this whether or not a dialog is showing or the
     * fragment is still attached.
     */
    public void dismissLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                if (loadingDialog != null && transaction != null) {
                    transaction.remove(loadingDialog);
                    transaction.commit();
                }
                loadingDialog = null;
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes a still-active subscription when the view is torn down.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null && isListEmpty()) {
            showLoading(true);
            loadButtonStyles();
            recyclerView.getAdapter().notifyDataSetChanged();
            dismissLoading();
        }
    }


    /**
     * Replaces any existing loading fragment with a new one whose arguments carry "Loading..."
     * under the key "text". cancelable decides whether the user can dismiss it, and any exception
     * is swallowed.
     */
    public void showLoading(boolean cancelable) {
        try {
            if (loadingDialog != null) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                if (transaction != null) {
                    transaction.remove(loadingDialog);
                    transaction.commit();
                }
                loadingDialog = null;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogFragment();
                loadingDialog.setDialogStyle(0);
                loadingDialog.setCancelable(cancelable);
                Bundle args = new Bundle();
                args.putString("text", "Loading...");
                loadingDialog.setArguments(args);
            }
            loadingDialog.show(getFragmentManager(), "Loading...");
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads styles on every resume once both the list view and the adapter exist.
        if (recyclerView != null && adapter != null) {
            refreshButtonStyles();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Takes the initial style list from the arguments under "FRAGMENT_BUTTON_STYLE_LIST". This
        // runs before initRecyclerView, so the adapter is built on the argument list.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            buttonStyles = args.getParcelableArrayList("FRAGMENT_BUTTON_STYLE_LIST");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_fragment_layout, container, false);
        refreshLayout = view.findViewById(R.id.id_scroll_refreshLayout);
        recyclerView = view.findViewById(R.id.call_rv);
        waterDropHeader = view.findViewById(R.id.header);
        if (recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both setups need the views created in onCreateView, so they run here and not in onCreate.
        initRefresh();

        initRecyclerView();
    }
}
