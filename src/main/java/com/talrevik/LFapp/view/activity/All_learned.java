package com.talrevik.LFapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.methodLibrary.LearningCouseBean;
import com.talrevik.LFapp.entity.methodLibrary.Recommend;
import com.talrevik.LFapp.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The methods the user has learned: from the method learn tab as a LearningCouseBean ("data"), or
 * from the intelligent analysis as the '*'-separated method ids of session 1305 ("allearned").
 */
public class All_learned extends BaseActivity {

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, All_learned.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_methods);
        setTitle("已学方法");
        List<String> names = new ArrayList<>();
        // "data" takes precedence: the "allearned" ids are read only when no LearningCouseBean was
        // passed.
        LearningCouseBean learningCourse = (LearningCouseBean) getIntent().getSerializableExtra("data");
        if (learningCourse != null) {
            for (Recommend recommend : learningCourse.getLearning()) {
                names.add(recommend.getMethod_name());
            }
        } else {
            names = methodNames(getIntent().getStringExtra("allearned"));
        }
        ((ListView) findViewById(R.id.lv_methods)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /** The names of the '*'-separated method ids ("*" alone: none); an id not in the menu shows as it is. */
    static List<String> methodNames(String ids) {
        List<String> names = new ArrayList<>();
        // A missing extra gives an empty list instead of failing.
        if (ids != null) {
            // split keeps a leading empty string but drops trailing ones, so "*12*" gives "" and
            // "12". The empty check skips the "" and any gap left by "**". A lone "*" gives no
            // names.
            for (String id : ids.split("\\*")) {
                if (!id.isEmpty()) {
                    // An id with no entry in NameMap is listed as the bare id.
                    names.add(APPInfoBean.NameMap.containsKey(id) ? APPInfoBean.NameMap.get(id) : id);
                }
            }
        }
        return names;
    }
}
