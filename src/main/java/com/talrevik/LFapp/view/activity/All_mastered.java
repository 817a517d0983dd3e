package com.talrevik.LFapp.view.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.view.BaseActivity;

/**
 * The methods the user has mastered, from the intelligent analysis: the '*'-separated method ids
 * of session 1305 ("allmastered", where "*" means none).
 */
public class All_mastered extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_methods);
        // This screen shares All_learned's layout and its id-to-name rules. A missing
        // "allmastered" extra shows an empty list.
        setTitle("已掌握方法");
        ((ListView) findViewById(R.id.lv_methods)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                All_learned.methodNames(getIntent().getStringExtra("allmastered"))));
    }
}
