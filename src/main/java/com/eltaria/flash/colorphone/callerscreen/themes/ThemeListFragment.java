/*
 * Shows one category of themes as a two-column grid with pull-to-refresh, and reloads the list
 * from AdsInitializer when the page is empty or the data is still loading. onCreate reads the
 * group index and the first list from the arguments written by newInstance. onCreateView finds the
 * views, and onActivityCreated wires up refresh, the grid, the spacing and the tap handler. A tap
 * shows an interstitial ad; ThemePermissionHelper then checks storage access before
 * openThemeGallery starts the gallery for result 35, and the answer scrolls the grid to the chosen
 * theme. Scroll state is kept in static fields shared by every page, and each reload path swaps in
 * a new ThemesAdapter.
 */
package com.eltaria.flash.colorphone.callerscreen.themes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemeCategoryBean;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.MainActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.AdsInitializer;
import com.eltaria.flash.colorphone.callerscreen.call_util.AppUseTimeUtils;
import com.eltaria.flash.colorphone.callerscreen.call_util.DensityUtil;
import com.eltaria.flash.colorphone.callerscreen.call_util.NetworkUtil;
import com.eltaria.flash.colorphone.callerscreen.call_view.WaterDropHeader;
import com.eltaria.flash.colorphone.callerscreen.call_adapter.ThemesAdapter;
import com.eltaria.flash.colorphone.callerscreen.click.ViewClickObservable;
import com.eltaria.flash.colorphone.callerscreen.ad.InterstitialAdManager;
import com.eltaria.flash.colorphone.callerscreen.ui.ThemeGalleryActivityCall;
import com.google.android.gms.ads.AdListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.aurona.lib.activity.LoadingDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ThemeListFragment extends Fragment {

    /**
     * Static, so all pages share one saved position and offset. The scroll listener writes them,
     * and reloads in onResume read them back.
     */
    private static int savedScrollPosition;
    private static int savedScrollOffset;
    /**
     * Also static. Each onCreate overwrites it with that page's index, so after several pages are
     * created it holds the index of the last one.
     */
    private static int groupIndex;

    /**
     * Set only in onCreate for index 0. It raises the empty threshold and turns on the retry view
     * in onResume.
     */
    private boolean isFirstGroup = false;

    /**
     * Null until onCreate reads the arguments. Replaced by loadThemes on every reload.
     */
    private List<ThemesBeanCall> themes;
    /**
     * Created in setupRecyclerView and attached to every later adapter, so taps work the same
     * after a reload.
     */
    private ThemesAdapter.ThemeClickListener themeClickListener;

    RecyclerView.RecycledViewPool recycledViewPool;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WaterDropHeader waterDropHeader;

    private View loadingView;
    private Disposable disposable;
    protected LoadingDialogFragment loadingDialog;


    // The first group counts as empty while it holds two themes or fewer
    private boolean isThemesEmpty() {
        // A missing list counts as empty, so callers reload instead of using null.
        if (themes == null) {
            return true;
        }

        if (isFirstGroup) {
            // For example, a first group with 2 themes is empty and one with 3 is not; any other
            // group is empty only at 0.
            return themes.size() <= 2;
        } else {
            return themes.size() == 0;
        }

    }

    /**
     * Needs recyclerView from onCreateView. If there is no context, it returns before setting an
     * adapter, and the onStart, onResume and setUserVisibleHint paths then skip their work because
     * the adapter is null.
     */
    private void setupRecyclerView() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // In this two-column grid, the scroll and layout passes catch IndexOutOfBoundsException
        // and print it. A failed scroll reports 0 pixels moved, and a failed layout just returns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2) {

            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    return super.scrollVerticallyBy(dy, recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return 0;
                }
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };

        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(context);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(spacingDecoration);
        // Runs when the scroll state changes. findViewByPosition(0) gives null once item 0 is no
        // longer laid out, so a state is saved only while the first item is on screen; the saved
        // position is then always 0 and the offset is its top edge.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                View topView = layoutManager.findViewByPosition(0);
                if (topView == null) {
                    return;
                }
                savedScrollOffset = topView.getTop();
                savedScrollPosition = layoutManager.getPosition(topView);
            }
        });

        themeClickListener = new ThemesAdapter.ThemeClickListener() {
            @Override
            public void onThemeSelected(ThemesBeanCall theme) {
                MainActivityCall.showAdOnResume = true;

                // The permission check and the gallery launch start only from onAdClosed, so they
                // wait until the interstitial is dismissed.
                InterstitialAdManager.getInstance().show(requireActivity(), new AdListener() {
                    @Override
                    public void onAdClosed() {
                        ThemePermissionHelper.runWithStoragePermission(ThemeListFragment.this, theme);
                    }
                });
            }
        };

        // The first adapter wraps the list from the arguments. Later reloads replace the adapter,
        // not its data.
        ThemesAdapter themesAdapter = new ThemesAdapter(context, themes);
        themesAdapter.setmOnServerTypeThemeClickListener(themeClickListener);
        recyclerView.setAdapter(themesAdapter);
    }

    /**
     * A pull has three outcomes. With no network it fails after 1.5 s. While data is still loading
     * it waits for AdsInitializer's callback. With data loaded, only an empty page reloads;
     * otherwise the refresh just ends after 1.5 s.
     */
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), "Sorry, unable to connect to the network!", Toast.LENGTH_SHORT).show();
                    // Ends after a 1500 ms delay, marked as failed, with the no-more-data flag
                    // off.
                    ThemeListFragment.this.refreshLayout.finishRefresh(1500, false, false);
                    return;
                }

                AdsInitializer instance = AdsInitializer.getInstance(getContext());
                // While data is still loading, the refresh waits on a callback instead of reading
                // the categories now.
                if (instance.needsLoad()) {
                    instance.addCallback(new AdsInitializer.ThemeDataCallback() {
                        @Override
                        public void onSuccess() {
                            // Each callback removes itself first, so it acts only once. Its work
                            // is posted to the main looper, so the list and the adapter change on
                            // the main thread whichever thread calls back.
                            AdsInitializer.getInstance(getContext()).removeCallback(this);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    themes = loadThemes();

                                    Context context = getContext();
                                    // A page detached while it waited has no context. Its refresh
                                    // is still ended so the header is released.
                                    if (context == null) {
                                        ThemeListFragment.this.refreshLayout.finishRefresh();
                                        return;
                                    }

                                    ThemesAdapter adapter = new ThemesAdapter(context, themes);
                                    adapter.setmOnServerTypeThemeClickListener(themeClickListener);
                                    recyclerView.setAdapter(adapter);

                                    ThemeListFragment.this.refreshLayout.finishRefresh(true);
                                }
                            });
                        }

                        @Override
                        public void onError(boolean isTimeOut) {
                            AdsInitializer.getInstance(getContext()).removeCallback(this);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // A page left during the load only ends its refresh.
                                    if (getContext() == null) {
                                        ThemeListFragment.this.refreshLayout.finishRefresh(false);
                                        return;
                                    }
                                    // isTimeOut picks between the unstable-network message and the
                                    // no-connection message.
                                    if (isTimeOut)
                                        Toast.makeText(getContext(), "the network is unstable. Please try again later...", Toast.LENGTH_SHORT).show();
                                    else
                                        Toast.makeText(getContext(), "unable to connect to the network, please try again later! ", Toast.LENGTH_SHORT).show();
                                    ThemeListFragment.this.refreshLayout.finishRefresh(false);
                                }
                            });
                        }
                    });

                    return;
                }

                // Data already loaded: only an empty page reloads, for instance a first page
                // holding 2 themes. A fuller page keeps its adapter.
                if (isThemesEmpty()) {
                    themes = loadThemes();

                    Context context = getContext();
                    if (context == null) {
                        ThemeListFragment.this.refreshLayout.finishRefresh();
                        return;
                    }

                    ThemesAdapter adapter = new ThemesAdapter(context, themes);
                    adapter.setmOnServerTypeThemeClickListener(themeClickListener);
                    recyclerView.setAdapter(adapter);

                    ThemeListFragment.this.refreshLayout.finishRefresh(true);
                } else {
                    ThemeListFragment.this.refreshLayout.finishRefresh(1500);
                }
            }
        });
    }

    /**
     * Each page reloads its own category from AdsInitializer, by the index in its arguments; a
     * category that is no longer served gives an empty page.
     */
    private List<ThemesBeanCall> loadThemes() {
        List<ThemeCategoryBean> categories = AdsInitializer.getInstance(getContext()).getCategories();
        int index = getArguments().getInt("group_index");
        // Relies on non-null arguments, which every page made by newInstance has. For example,
        // with 3 categories, index 1 gives the second category's themes and index 4 gives an empty
        // list.
        return index < categories.size() ? categories.get(index).getThemes() : new ArrayList<ThemesBeanCall>();
    }

    /**
     * Dismisses the dialog, removes it from the fragment manager in its own transaction and clears
     * the field. Every exception is swallowed, and with no dialog held it does nothing.
     */
    public void hideLoadingDialog() {
        try {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                FragmentTransaction mFragTransaction = getFragmentManager().beginTransaction();

                if (loadingDialog != null && mFragTransaction != null) {
                    mFragTransaction.remove(loadingDialog);
                    mFragTransaction.commit();
                }
                loadingDialog = null;
            }

        } catch (Exception e) {

        }
    }

    /**
     * Removes any dialog still held first, so only one is tracked. It then builds a new one,
     * passing the "Loading..." text as an argument, and shows it under the same tag. Exceptions
     * are swallowed, and in that case no dialog shows.
     */
    public void showLoadingDialog() {
        try {
            if (null != loadingDialog) {
                FragmentTransaction mFragTransaction = getFragmentManager().beginTransaction();

                if (mFragTransaction != null) {
                    mFragTransaction.remove(loadingDialog);
                    mFragTransaction.commit();
                }
                loadingDialog = null;

            }


            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogFragment();
                loadingDialog.setDialogStyle(0);
                Bundle bundle = new Bundle();
                bundle.putString("text", "Loading...");

                loadingDialog.setArguments(bundle);
            }

            loadingDialog.show(getFragmentManager(), "Loading...");

        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Ends the retry-view click subscription made in onResume, because that view goes away
        // with the view tree.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * The pager calls this when a page becomes current or stops being current. Only a current page
     * whose view and adapter already exist, and whose list counts as empty, reloads.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            return;
        }

        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }

        if (isThemesEmpty()) {
            themes = loadThemes();
            // The adapter holds the old list, so a new one is built around the reloaded list.
            ThemesAdapter adapter = new ThemesAdapter(getContext(), themes);
            adapter.setmOnServerTypeThemeClickListener(themeClickListener);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }

        // At API 23 or below the player is not paused here. onStart and onResume both resume it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return;
        }

        ((ThemesAdapter) recyclerView.getAdapter()).pausePlayer();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (recyclerView != null) {
            // The cast relies on every adapter set on this list being a ThemesAdapter, which is
            // true for every setAdapter call here.
            ThemesAdapter adapter = (ThemesAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.resumePlayer();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (recyclerView != null) {
            ThemesAdapter adapter = (ThemesAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                // A pause without a stop paused the preview too.
                adapter.resumePlayer();
                // The first page with fewer than 5 items shows a tappable retry view. Clicks are
                // throttled to one per 500 ms, and each click runs the same reload steps as
                // refresh inside the loading dialog.
                if (adapter.getItemCount() < 5 && isFirstGroup) {
                    loadingView.setVisibility(View.VISIBLE);

                    disposable = Observable.create(new ViewClickObservable(loadingView))
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<View>() {

                                @Override
                                public void accept(View view) {
                                    // The dialog goes up before the network check, so every exit
                                    // below hides it again.
                                    showLoadingDialog();

                                    if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                        hideLoadingDialog();
                                        Toast.makeText(getContext(), "Sorry, unable to connect to the network!", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    AdsInitializer instance = AdsInitializer.getInstance(getContext());
                                    // Still loading: wait for the callback. Its success path also
                                    // restores the shared scroll position.
                                    if (instance.needsLoad()) {
                                        instance.addCallback(new AdsInitializer.ThemeDataCallback() {
                                            @Override
                                            public void onSuccess() {
                                                AdsInitializer.getInstance(getContext()).removeCallback(this);
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideLoadingDialog();
                                                        themes = loadThemes();

                                                        Context context = getContext();
                                                        if (context == null) {
                                                            return;
                                                    }

                                                    ThemesAdapter adapter = new ThemesAdapter(context, themes);
                                                    adapter.setmOnServerTypeThemeClickListener(themeClickListener);
                                                    recyclerView.setAdapter(adapter);

                                                    // For example, a saved position of 0 with a
                                                    // non-empty new list scrolls back to the saved
                                                    // offset. With an empty list the bounds check fails
                                                    // and nothing moves.
                                                    int position = savedScrollPosition;
                                                    if (position >= 0 && position < adapter.getItemCount()) {

                                                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                                                        layoutManager.scrollToPositionWithOffset(position, savedScrollOffset);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(boolean isTimeOut) {
                                            AdsInitializer.getInstance(getContext()).removeCallback(this);
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideLoadingDialog();
                                                    if (getContext() == null) {
                                                        return;
                                                    }

                                                    if (isTimeOut)
                                                        Toast.makeText(getContext(), "the network is unstable. Please try again later...", Toast.LENGTH_SHORT).show();
                                                    else
                                                        Toast.makeText(getContext(), "unable to connect to the network, please try again later! ", Toast.LENGTH_SHORT).show();

                                                    refreshLayout.finishRefresh(false);
                                                }
                                            });
                                        }
                                    });

                                    return;
                                }

                                // Data is loaded and the first page already holds more than 2
                                // themes, so there is nothing to reload and only the dialog is
                                // closed.
                                if (!isThemesEmpty()) {
                                    hideLoadingDialog();
                                    return;
                                }

                                themes = loadThemes();

                                Context context = getContext();
                                if (context == null) {
                                    hideLoadingDialog();
                                    return;
                                }

                                ThemesAdapter adapter = new ThemesAdapter(context, themes);
                                adapter.setmOnServerTypeThemeClickListener(themeClickListener);
                                recyclerView.setAdapter(adapter);
                                hideLoadingDialog();
                            }
                        });
                    } else {
                        loadingView.setVisibility(View.GONE);
                    }

                // Separately from the retry view, every resume with an adapter checks whether
                // category data is still loading.
                AdsInitializer instance = AdsInitializer.getInstance(getContext());

                BaseApplicationCall.getApplyingUriPath();

                // While loading, both outcomes rebuild the adapter from loadThemes and restore the
                // scroll position. The error path repeats the success path.
                if(instance.needsLoad()) {
                    instance.addCallback(new AdsInitializer.ThemeDataCallback() {
                        @Override
                        public void onSuccess() {
                            AdsInitializer.getInstance(getContext()).removeCallback(this);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    themes = loadThemes();

                                    Context context = getContext();
                                    if (context == null) {
                                        return;
                                    }

                                    ThemesAdapter adapter = new ThemesAdapter(context, themes);
                                    adapter.setmOnServerTypeThemeClickListener(themeClickListener);
                                    recyclerView.setAdapter(adapter);

                                    int position = savedScrollPosition;
                                    if (position >= 0 && position < adapter.getItemCount()) {

                                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                                        layoutManager.scrollToPositionWithOffset(position, savedScrollOffset);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(boolean isTimeOut) {
                            AdsInitializer.getInstance(getContext()).removeCallback(this);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    themes = loadThemes();

                                    Context context = getContext();
                                    if (context == null) {
                                        return;
                                    }

                                    ThemesAdapter adapter = new ThemesAdapter(context, themes);
                                    adapter.setmOnServerTypeThemeClickListener(themeClickListener);
                                    recyclerView.setAdapter(adapter);

                                    int position = savedScrollPosition;
                                    if (position >= 0 && position < adapter.getItemCount()) {

                                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                                        layoutManager.scrollToPositionWithOffset(position, savedScrollOffset);
                                    }
                                }
                            });
                        }
                    });
                    return;
                }

                // An empty page reloads into a new adapter. A non-empty page is only redrawn.
                if (isThemesEmpty()) {
                    themes = loadThemes();
                    adapter = new ThemesAdapter(getContext(), themes);
                    adapter.setmOnServerTypeThemeClickListener(themeClickListener);
                    recyclerView.setAdapter(adapter);

                    // The scroll is restored only when the saved position fits inside the reloaded
                    // list.
                    int offset = savedScrollOffset;
                    if (savedScrollPosition >= 0 && recyclerView.getAdapter().getItemCount() > savedScrollPosition) {

                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(savedScrollPosition, offset);
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so refreshLayout and recyclerView are already found. Refresh is
        // wired before the grid and its adapter exist.
        setupRefresh();
        setupRecyclerView();

        AppUseTimeUtils.getUseTime(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Index 0 marks the first group. The themes come straight from the arguments and stay null
        // when none were stored.
        Bundle arguments = getArguments();
        if (arguments != null) {
            groupIndex = arguments.getInt("group_index");
            if (groupIndex == 0) {
                isFirstGroup = true;
            }

            themes = arguments.getParcelableArrayList("fragment_theme_list");
            arguments.getString("group_name", "");
        }
    }

    /**
     * Writes the keys that onCreate and loadThemes read back. A null group name is stored as an
     * empty string.
     */
    public static ThemeListFragment newInstance(ArrayList<ThemesBeanCall> themes, int index, String groupName) {
        Bundle bundle = new Bundle();
        bundle.putInt("group_index", index);
        bundle.putParcelableArrayList("fragment_theme_list", themes);
        bundle.putString("group_name", groupName == null ? "" : groupName);

        ThemeListFragment fragment = new ThemeListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_list, container, false);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.theme_list);
        waterDropHeader = view.findViewById(R.id.refresh_header);
        loadingView = view.findViewById(R.id.loading_view);
        // The view pool field is applied only when it has been set.
        if (recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }
        return view;
    }

    /**
     * Reached after the ad and permission steps. It finds the tapped theme in this page's list and
     * passes the list, that index and 7 to getCenteredThemes. It then looks the theme up again in
     * the returned list so the gallery opens on it. Request code 35 is matched in
     * onActivityResult, and on any exception the stack trace is printed and nothing opens.
     */
    public void openThemeGallery(ThemesBeanCall theme) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        try {
            int index = themes.indexOf(theme);
            ArrayList<ThemesBeanCall> galleryList = ThemeGalleryActivityCall.getCenteredThemes(themes, index, 7);
            int showIndex = galleryList.indexOf(theme);

            Intent intent = new Intent(context, ThemeGalleryActivityCall.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("theme_beans_extra", galleryList);
            bundle.putInt("main_theme_show_index", showIndex);
            intent.putExtra("intent_bundle", bundle);

            startActivityForResult(intent, 35);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On an OK result for request 35, it switches MainActivityCall's tab once while the
     * activityCreated flag is set and clears the flag. It then scrolls to the returned theme.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 35 && resultCode == Activity.RESULT_OK) {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null && fragmentActivity instanceof MainActivityCall && MainActivityCall.activityCreated) {
                ((MainActivityCall) fragmentActivity).switchTabTemporarily();
                MainActivityCall.activityCreated = false;
            }

            if (data == null) {
                return;
            }

            ThemesBeanCall theme = data.getParcelableExtra("theme_result_string");
            if (theme == null) {
                return;
            }

            // Themes are matched by video URL, and the first match is used. For example, a
            // returned theme whose URL equals the third item's gives jumpIndex 2. No match, or a
            // null URL, leaves -1 and nothing scrolls.
            String videoUrl = theme.getVideo_url();
            int jumpIndex = -1;
            for (int i = 0; i < themes.size(); i++) {
                ThemesBeanCall themesBeanCall = themes.get(i);
                if (themesBeanCall != null && videoUrl != null && videoUrl.equals(themesBeanCall.getVideo_url())) {
                    jumpIndex = i;
                    break;
                }
            }
            if (jumpIndex > -1) {
                final int finalPosition = jumpIndex;
                // The smooth scroll is posted to run 200 ms later on the current thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(finalPosition);
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper opens the pending gallery request only when request 8 is granted.
        ThemePermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Sets the offsets of each item in the two-column grid: 5 dp on the outer edges and nothing
     * between items.
     */
    static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private final Context context;

        public GridSpacingDecoration(Context context) {
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            //两边的距离，自己可根据情况来设置
            int edges = DensityUtil.dpToPx(context, 5);
            //中间水平和垂直的距离，自己可根据情况来设置
            int spacing = DensityUtil.dpToPx(context, 0) / 2;

            // 0 dp halved is 0, so the inner gaps are zero and only the edge values below add
            // space.
            outRect.set(spacing, spacing, spacing, spacing);

            //第一行的添加上边距
            if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
                // Positions 0 and 1 form the first row of the two-column grid.
                outRect.top = edges;
            }
            //最后一行的添加下边距
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1
                    || (parent.getAdapter().getItemCount() % 2 == 0
                    && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 2)) {
                // For example, with 6 items positions 4 and 5 get the bottom edge. With 5 items
                // only position 4 does, since it sits alone on the last row.
                outRect.bottom = edges;
            }
            //左右边的添加左右边距
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                // Even positions sit in the left column and odd ones in the right, matching the
                // span count of 2.
                outRect.left = edges;

            } else {
                outRect.right = edges;
            }
        }
    }
}
