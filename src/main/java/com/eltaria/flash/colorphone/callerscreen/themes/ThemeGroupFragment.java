/*
 * Shows theme categories as swipeable pages with a tab strip above them. onCreateView only finds
 * the pager and the tabs. onActivityCreated then builds GroupPagerAdapter, which reads the
 * category list from AdsInitializer in its constructor and makes one ThemeListFragment per
 * category, handing it that category's themes, its index and its name. Tab titles come from the
 * same list, so each tab's position matches its page's position.
 */
package com.eltaria.flash.colorphone.callerscreen.themes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemeCategoryBean;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.AdsInitializer;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ThemeGroupFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_group, container, false);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tabs);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager makes the page fragments belong to this fragment instead of
        // the activity.
        GroupPagerAdapter adapter = new GroupPagerAdapter(getContext(), getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // With one category or none, the tab strip is hidden. With two or more, setupWithViewPager
        // creates one tab per page, and each tab then gets its category name.
        if (adapter.getCount() > 1) {
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) tab.setText(adapter.getTabTitle(i));
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    static class GroupPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Read from AdsInitializer when the adapter is built. It stays null when getInstance
         * returns null.
         */
        private List<ThemeCategoryBean> themeGroups;

        public GroupPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

            AdsInitializer instance = AdsInitializer.getInstance(context);
            if (instance != null) {
                themeGroups = instance.getCategories();
            }
        }

        @Override
        public int getCount() {
            return themeGroups.size();
        }

        @Override
        public Fragment getItem(int position) {
            ThemeCategoryBean categoryBean = themeGroups.get(position);
            // The theme list is cast to ArrayList because newInstance stores it with
            // putParcelableArrayList, which takes an ArrayList.
            return ThemeListFragment.newInstance(
                    (ArrayList<ThemesBeanCall>) categoryBean.getThemes(),
                    position,
                    categoryBean.getCategoryName());
        }

        public String getTabTitle(int position) {
            return themeGroups.get(position).getCategoryName();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged
            // instead of keeping the existing fragments.
            return POSITION_NONE;
        }

    }

}
