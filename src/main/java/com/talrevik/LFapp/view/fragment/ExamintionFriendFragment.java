/*
 * Hosts two child fragments behind a two-button toggle: a consultation page as tab 0 and a chat
 * list as tab 1, both placed in the viewview container. Each click runs setTabSelection, which
 * hides whichever tabs exist and restyles both buttons. It then adds the chosen tab on first use
 * or shows it again. Tabs are added under the tags ecfragment and fclist, which is how
 * onCreateView finds them again. The view opens on tab 0.
 */
package com.talrevik.LFapp.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_examintionFriend.ExamintionConsultaFragment;
import com.talrevik.LFapp.all_examintionFriend.fragment_bbs;
import com.talrevik.LFapp.all_examintionFriend.fragment_chatlist;
import com.talrevik.LFapp.view.BaseFragment;

public class ExamintionFriendFragment extends BaseFragment implements View.OnClickListener {

    private View btn_chatroom;
    private View btn_examintion;
    private FragmentManager fragmentManager;
    private fragment_chatlist fclist;
    private fragment_bbs fcroom;
    private ExamintionConsultaFragment ecfragment;
    private TextView ec_left,ec_right;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle databundle) {
        View view = inflater.inflate(R.layout.fragment_examintion_friend,container,false);
        btn_chatroom = view.findViewById(R.id.btn_chatroom);
        btn_examintion = view.findViewById(R.id.btn_examintion);
        ec_left = view.findViewById(R.id.ec_left);
        ec_right = view.findViewById(R.id.ec_right);

        btn_examintion.setOnClickListener(this);
        btn_chatroom.setOnClickListener(this);
        // The tab fragments are nested in this one, so its child fragment manager holds them.
        fragmentManager = getChildFragmentManager();
        // A re-created host gets back the tabs that its manager restored.
        ecfragment = (ExamintionConsultaFragment) fragmentManager.findFragmentByTag("ecfragment");
        fclist = (fragment_chatlist) fragmentManager.findFragmentByTag("fclist");
        setTabSelection(0);
        return view;
    }

    /**
     * Each call opens and commits its own transaction; the hides queued by hideFragments belong to
     * the same transaction, so the old tab disappears and the new one appears in one step.
     */
    private void setTabSelection(int index){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index){
            case 0:
                // The selected button gets its drawable ending in 1 and white text, while the
                // other button gets its drawable ending in 0 and the other text color.
                btn_examintion.setBackgroundResource(R.drawable.ai_left1);
                ec_left.setTextColor(Color.parseColor("#FFFFFF"));
                btn_chatroom.setBackgroundResource(R.drawable.ai_right0);
                ec_right.setTextColor(Color.parseColor("#357ef8"));
                // A null field means the tab was neither added nor found by tag, so it is created
                // and added under its tag; otherwise it is only shown.
                if(ecfragment == null){
                    ecfragment =new ExamintionConsultaFragment();
                    transaction.add(R.id.viewview,ecfragment,"ecfragment").commit();
                }else{
                    transaction.show(ecfragment).commit();
                }
                break;
            case 1:
                btn_examintion.setBackgroundResource(R.drawable.ai_left0);
                ec_left.setTextColor(Color.parseColor("#357ef8"));
                btn_chatroom.setBackgroundResource(R.drawable.ai_right1);
                ec_right.setTextColor(Color.parseColor("#FFFFFF"));
                if(fclist == null){
                    fclist = new fragment_chatlist();
                    transaction.add(R.id.viewview,fclist,"fclist").commit();
    }else{
        transaction.show(fclist).commit();
    }
        break;
        default:
        break;
    }
    }


    private void clearSelection(){

    }

    /**
     * Tabs not created yet are skipped, so on the first call this may hide nothing.
     */
    private void hideFragments(FragmentTransaction transaction){
        if (fclist != null) {
            transaction.hide(fclist);
        }
        if (ecfragment != null) {
            transaction.hide(ecfragment);
        }
    }

    @Override
    public void onClick(View v) {
        // The chat room button selects tab 1 and the examination button selects tab 0.
        switch (v.getId()){
            case R.id.btn_chatroom:
                setTabSelection(1);
                break;
            case R.id.btn_examintion:
                setTabSelection(0);
                break;
        }
    }
}
