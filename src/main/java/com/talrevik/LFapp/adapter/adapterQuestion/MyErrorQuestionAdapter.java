/*
 * Feeds a ListView with one row per entry of the file name list, showing a title and a
 * "count/total" counter taken from two further lists. All three lists are read by the same
 * position, so the title and count lists must be at least as long as the file name list whenever
 * titles are present. getFileName hands callers the file name behind a row, which is the same
 * value getItem returns, typed as String.
 */
package com.talrevik.LFapp.adapter.adapterQuestion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrevik.LFapp.R;

import java.util.List;

public class MyErrorQuestionAdapter extends BaseAdapter {
        private Context context;
        /**
         * Sets the row count; getItem and getFileName both read from it.
         */
        private List<String> errFileNameList;
        /**
         * Both lists are indexed in step with errFileNameList: errQuestionsTitle gives the row
         * text and errnum the numerator of the counter.
         */
        private List<String> errQuestionsTitle,errnum;
        private LayoutInflater mInflater;
        /**
         * The number of questions, shown as the denominator of every row's counter.
         */
        private int questionCount;
        private ListView listView;
        public MyErrorQuestionAdapter(Context context, ListView listView,
                                      List<String> errFileNameList, List<String> errQuestionsTitle, int questionCount, List<String> errnum){
            this.context = context;
            this.listView = listView;
            this.errFileNameList = errFileNameList ;
            this.errQuestionsTitle = errQuestionsTitle ;
            this.questionCount = questionCount;
            this.errnum = errnum;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return errFileNameList.size();

        }

        @Override
        public Object getItem(int position) {
            return errFileNameList.get(position);
        }

        public String getFileName(int position){
            return errFileNameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                // A recycled row already carries its ViewHolder as its tag, so the view lookups
                // are skipped.
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                // Inflated without a parent, so the ListView attaches the row itself.
                convertView = mInflater.inflate(R.layout.item_my_error_question, null);
                holder.title = convertView.findViewById(R.id.my_error_item_name);
                holder.num=convertView.findViewById(R.id.question_number);
            }

            // When the title list is empty no text is set at all, and errnum is not checked on its
            // own.
            if (errQuestionsTitle.size()>0) {
                holder.title.setText(errQuestionsTitle.get(position).toString());
                // For example, errnum "3" with questionCount 10 shows "3/10".
                holder.num.setText(errnum.get(position) + "/" + this.questionCount);
            }

            // Tagging on every call is needed for newly inflated rows and repeats the same holder
            // for reused ones.
            convertView.setTag(holder);
            return convertView;
        }
        public class ViewHolder{
            TextView num;
            TextView title;
        }
}
