package com.talrevik.LFapp.view.activity;

import com.talrevik.LFapp.view.fragment.CourseFragment;
import com.talrevik.LFapp.view.fragment.InterestClassroomFragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.view.BaseActivity;
import com.talrevik.LFapp.view.fragment.MethodLearnFragment;
import com.talrevik.LFapp.view.fragment.MethodLibraryFragment;
import com.talrevik.LFapp.view.fragment.ExamintionFriendFragment;
import com.talrevik.LFapp.view.fragment.IntelligentAnalysisFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen after login: the home pages as tabs at the bottom, one fragment shown at a time.
 */
public class MainPageActivity extends BaseActivity {
    private final List<Fragment> pages = new ArrayList<>();
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        tabs = findViewById(R.id.main_page_tabs);
        // The listener is in place before any tab exists. addPage adds each tab unselected, so no
        // page is shown until tab 0 is selected explicitly below.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        addPage("方法库", new MethodLibraryFragment());
        addPage("方法学习", new MethodLearnFragment());
        addPage("智能分析", new IntelligentAnalysisFragment());
        addPage("课程", new CourseFragment());
        addPage("兴趣课堂", new InterestClassroomFragment());
        addPage("考友", new ExamintionFriendFragment());
        // Selecting tab 0 fires onTabSelected, which shows the first page. The guard matters only
        // when no page was added.
        if (!pages.isEmpty()) {
            tabs.getTabAt(0).select();
        }
    }

    private void addPage(String title, Fragment fragment) {
        // a re-created screen takes up the page restored under its title
        Fragment restored = getSupportFragmentManager().findFragmentByTag(title);
        // pages and tabs grow in step, so a tab's position is also its index into pages.
        pages.add(restored != null ? restored : fragment);
        tabs.addTab(tabs.newTab().setText(title), false);
    }

    /** Hides the other pages and shows this one, adding it the first time: a page keeps its views. */
    private void show(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment page : pages) {
            if (page.isAdded()) {
                // Every added page is hidden first, including the one about to be shown; show() in
                // the same transaction reverses that for it.
                transaction.hide(page);
            }
        }
        Fragment page = pages.get(position);
        if (page.isAdded()) {
            transaction.show(page);
        } else {
            // The tab title becomes the fragment tag that addPage looks up after re-creation, so
            // titles must stay unique.
            transaction.add(R.id.main_page_content, page, String.valueOf(tabs.getTabAt(position).getText()));
        }
        // The transaction runs at once, so isAdded() is already current on the next switch. It
        // does not throw if state has already been saved, but such a switch is then not kept in
        // that state.
        transaction.commitNowAllowingStateLoss();
    }
}
