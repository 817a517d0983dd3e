/*
 * Shows seven region buttons and opens the nickname screen for whichever region is tapped.
 * onCreateView inflates the layout, looks up each button and registers the fragment itself as
 * their shared click listener. onClick maps the tapped view id to a fixed room id from 1 to 7 and
 * a region name. It puts both in a bundle under "id" and "name", the keys NicknameActivity reads,
 * and starts that activity.
 */
package com.talrevik.LFapp.all_examintionFriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.view.BaseFragment;

public class fragment_chatlist extends BaseFragment implements View.OnClickListener{
    /**
     * onClick tells the buttons apart by view id, not by these references.
     */
    private Button huadong,huanan,huazhong,huabei,xibei,xinan,dongbei;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_chatroom_list, container, false);
        huadong=(Button)v.findViewById(R.id.huadong);
        huadong.setOnClickListener(this);
        huanan=(Button)v.findViewById(R.id.huanan);
        huanan.setOnClickListener(this);
        huazhong=(Button)v.findViewById(R.id.huazhong);
        huazhong.setOnClickListener(this);
        huabei=(Button)v.findViewById(R.id.huabei);
        huabei.setOnClickListener(this);
        xibei=(Button)v.findViewById(R.id.xibei);
        xibei.setOnClickListener(this);
        xinan=(Button)v.findViewById(R.id.xinan);
        xinan.setOnClickListener(this);
        dongbei=(Button)v.findViewById(R.id.dongbei);
        dongbei.setOnClickListener(this);

        return v;

    }

    @Override
    public void onClick(View v) {
        // The cases differ only in their id and name; for example, tapping the huanan button sends
        // id 2 with name "华南". NicknameActivity forwards the id unchanged as "roomid", so these
        // numbers decide which room the chat screen gets.
        switch (v.getId()){
            case R.id.huadong:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id",1);
                bundle1.putString("name","华东");
                Intent in =new Intent();
                in.putExtras(bundle1);
                // The application context only names the package for the explicit Intent; the
                // fragment's own startActivity launches it through the host activity, so no
                // new-task flag is required.
                in.setClass(getActivity().getApplicationContext(), NicknameActivity.class);
                startActivity(in);

                break;
            case R.id.huanan:
                Bundle bundle = new Bundle();
                bundle.putInt("id",2);
                bundle.putString("name", "华南");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(getActivity().getApplicationContext(), NicknameActivity.class);
                startActivity(intent);
                break;

            case R.id.huazhong:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("id",3);
                bundle2.putString("name","华中");
                Intent in2 =new Intent();
                in2.putExtras(bundle2);
                in2.setClass(getActivity().getApplicationContext(), NicknameActivity.class);
                startActivity(in2);
                break;
            case R.id.huabei:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("id",4);
                bundle3.putString("name","华北");
                Intent in3 =new Intent();
                in3.putExtras(bundle3);
               in3.setClass(getActivity().getApplicationContext(), NicknameActivity.class);
                startActivity(in3);
                break;

            case R.id.xibei:
                Bundle bundle4 = new Bundle();
                bundle4.putInt("id",5);
                bundle4.putString("name","西北");
                Intent in4 =new Intent();
                in4.putExtras(bundle4);
                in4.setClass(getActivity().getApplicationContext(), NicknameActivity.class);
                startActivity(in4);
                break;
            case R.id.xinan:
                Bundle bundle5 = new Bundle();
                bundle5.putInt("id",6);
                bundle5.putString("name","西南");
                Intent in5 =new Intent();
                in5.putExtras(bundle5);
                in5.setClass(getActivity().getApplicationContext(), NicknameActivity.class);
                startActivity(in5);
                break;
            case R.id.dongbei:
                Bundle bundle6 = new Bundle();
                bundle6.putInt("id",7);
                bundle6.putString("name","东北");
                Intent in6 =new Intent();
                in6.putExtras(bundle6);
                in6.setClass(getActivity().getApplicationContext(), NicknameActivity.class);
                startActivity(in6);
                break;
            // Only the seven region buttons register this listener, so any other id falls through
            // and is ignored.
            default:
                break;
        }

    }




}
