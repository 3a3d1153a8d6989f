package com.beltetor.kid.mainpage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.kid.R;
import com.beltetor.kid.config.RouterConfig;
import com.beltetor.kid.mainpage.ui.fragment.FindCourseFragment;
import com.beltetor.kid.mainpage.ui.fragment.UserCenterFragment;

/**
 * The main tabs: find course, study (a navigation host that shows the empty page or the user's
 * packages) and the user centre. The extra "index" picks the tab, both at start and when the
 * screen is brought back; an index past the last tab shows the last one.
 */
@Route(path = RouterConfig.IndexPage.ROUTER_PATH)
public class IndexPageActivity extends FingerBaseAppCompatActivity {
    public ViewPager viewPager;
    private RadioGroup rgTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_page);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        viewPager = findViewById(R.id.view_pager);
        rgTabs = findViewById(R.id.rg_tabs);
        final Fragment[] tabs = {new FindCourseFragment(), new StudyTabFragment(), new UserCenterFragment()};
        final int[] tabButtons = {R.id.rb_find_course, R.id.rb_study, R.id.rb_user_center};
        // Every tab stays alive, because the study tab switches tabs from its callbacks.
        viewPager.setOffscreenPageLimit(tabs.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                rgTabs.check(tabButtons[position]);
            }
        });
        rgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < tabButtons.length; i++) {
                    if (tabButtons[i] == checkedId) viewPager.setCurrentItem(i, false);
                }
            }
        });
        rgTabs.check(tabButtons[0]);
        showTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showTab(intent);
    }

    private void showTab(Intent intent) {
        viewPager.setCurrentItem(intent.getIntExtra(RouterConfig.IndexPage.ROUTER_PARAM_DEFAULT_INDEX,
                viewPager.getCurrentItem()), false);
    }

    /**
     * The study tab: hosts the navigation graph (empty course page, then the package pages). Its
     * start page gets this activity's extras, "needShowLogin" among them.
     */
    public static class StudyTabFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_index_study, container, false);
        }
    }
}
