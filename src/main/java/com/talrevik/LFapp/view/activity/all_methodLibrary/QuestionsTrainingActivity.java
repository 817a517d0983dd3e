/*
 * Runs a timed multiple-choice training session over a list of question files. It checks which
 * named XML files already exist under APPInfoBean.FilePath and downloads the missing ones in order
 * on worker threads. Each file is parsed with dom4j into a Questions object, and questions are
 * shown one at a time as text or as images loaded through Picasso. Every tap on an option becomes
 * a QuestionsRecord, and the whole progress is saved as JSON in shared preferences so a later
 * launch can offer to resume; wrong answers feed the error-question screen and the answer sheet.
 * Worker threads and network callbacks reach the views through the handler's message codes, and
 * the shared counters currentNumber, downloadNumber and answeringMachine decide which question may
 * be shown next. Submitting builds a session-1304 JSON report for the presenter, and the report
 * that comes back opens the mastery screen.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary;

import com.talrevik.LFapp.util.HttpConstant;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.squareup.picasso.Picasso;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.callback.FileReturnCallback;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.contract.QuestionsTrainingContract;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.methodLibrary.Options;
import com.talrevik.LFapp.entity.methodLibrary.QuestionReportBean;
import com.talrevik.LFapp.entity.methodLibrary.Questions;
import com.talrevik.LFapp.entity.methodLibrary.QuestionsRecord;
import com.talrevik.LFapp.entity.methodLibrary.Titles;
import com.talrevik.LFapp.net.NettyFileBatchGeter;
import com.talrevik.LFapp.net.NettyFileGeter;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.presenter.QuestionsTrainingPresenter;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.PrefUtility;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.util.TimeUtil;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.UserConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Serves as the click listener for every control and as the contract view for the presenter;
 * initPresenter supplies the presenter, and showQuestionReport is where a finished report comes
 * back in.
 */
public class QuestionsTrainingActivity extends BaseMvpActivity<QuestionsTrainingPresenter> implements View.OnClickListener, QuestionsTrainingContract.View {
    private String dataName = null;
    private Handler mhandle = new Handler();
    private TextView textview_test_question_title, textview_test_question_a, textview_test_question_b, textview_test_question_c, textview_test_question_d, trueanswer, youranswer;
    private TextView textview_test_time;
    private TextView textview_prepare_test_total;
    private ImageView imageview_test_question_title, imageview_test_question_a, imageview_test_question_b, imageview_test_question_c, imageview_test_question_d;
    private ImageView imageview_test_question_a_top, imageview_test_question_b_top, imageview_test_question_c_top, imageview_test_question_d_top;
    private ImageView menu_bottom_nextIV;
    private View view_test_question_wrong_layout, view_submi_answer, view_prepare_test_up_layout, view_prepare_test_error_layout, view_prepare_test_next_layout, view_prepare_test_totalLayout;
    private TextView menu_bottom_nextTV;
    private WebView webview_test_question_explaindetail;
    private NettyFileBatchGeter fileGeter = null;
    private NettyFileGeter oneFileGeter = null;
    /**
     * Cleared by sendMsg and onDestroy. DownLoadFile checks it before each file and the refresh
     * branches check it before starting more downloads, so clearing it stops the chain after the
     * file in progress.
     */
    private Boolean down_flag = true;
    private Button fullscreen;
    private NettyJsonCallbackSender jsonSender = null, pay20jsonSender = null;
    private List<String> fileNameList;
    /**
     * Parsed questions in file order, appended by setQuestion. Index i holds file i only while
     * every earlier file parsed, which is why the navigation code parses the next file only when
     * questionsList.size() == answeringMachine.
     */
    private List<Questions> questionsList = new ArrayList();
    /**
     * One record per answered question, in answer order. Answers are only taken on the newest
     * unanswered question, so index i is question i + 1; this list is what gets persisted, shown
     * read-only and reported.
     */
    private List<QuestionsRecord> questionsRecordList = new ArrayList();
    /**
     * These three lists run in parallel for wrong answers: file names, title texts and 1-based
     * question numbers as strings. setViewTestQuestionTop appends to all three together and
     * removes from all three together.
     */
    private List<String> errFileNameList = new ArrayList();
    private List<String> errQuestionsTitle = new ArrayList();
    private List<String> errQuestionsTitle1 = new ArrayList();
    private String methodId;
    private String methodType, phone, erroeNumber;
    private String jsonString;
    /**
     * 1-based number of the question on screen, so fileNameList.get(currentNumber - 1) is its file
     * and fileNameList.get(currentNumber) is the next one.
     */
    private int currentNumber = 1;
    private int maxCurrentNumber = 1;
    /**
     * Count of question files known to be on disk. onCreate counts the leading files already
     * present, and each completed download adds one; forward navigation refuses to go past it.
     * Example: five files with the first three present start it at 3, and the first download
     * fetches index 3.
     */
    private int downloadNumber = 0;
    /**
     * Number of questions answered so far. Forward navigation stops while it is below
     * currentNumber, so each question must be answered before the next one opens.
     */
    private int answeringMachine = 0;
    private boolean isFirstPay20 = false;
    private Boolean fullflag = false;
    /**
     * Saved progress read from preferences under the methodType key in onCreate. When it is
     * non-null, onCreate shows the resume dialog instead of starting fresh.
     */
    private QuestionsTrainingIntent qtIntent = null;

    public static Context usernameInfo;
    private String detail = null;
    private String returnDeep = null, returnAccury = null;
    /**
     * Despite the names, these hold elapsed milliseconds: timeRunable adds 1000 per tick, and
     * usedSecond is the copy passed on to the mastery screen.
     */
    private long usedSecond, currentSecond = 0;
    Gson gson = new Gson();
    /**
     * Root score attribute of each parsed file, inserted at that file's position.
     * setQuestionsTrainningJson leaves out records whose entry is empty.
     */
    private List<String> scorelist = new ArrayList<>();
    private String TAG = getClass().getSimpleName();
    private View view, view1;

    /**
     * Message codes for handler; worker threads and network callbacks post these so the matching
     * view work runs on the main thread. The files_refresh branch receives its code and does
     * nothing.
     */
    private static final int refresh_view = 1;
    private static final int exit = 2;
    private static final int one_refresh_view = 3;
    private static final int head_refresh_view = 4;
    private static final int continue_refresh_view = 5;
    private static final int payResult = 6;
    private static final int files_refresh = 9;

    /**
     * Background variant that onCreate uses when some file is missing. It fetches the first
     * missing file, which is at index downloadNumber because onCreate counted the leading files
     * already present. oneFileCallback then adds one to downloadNumber and posts one_refresh_view,
     * and that branch shows view1 again and continues with the remaining files.
     */
    private void toDownLoadFile() {
        if (flag == false) {
            view1.setVisibility(View.GONE);
            new Thread() {
                @Override
                public void run() {
                    try {
                        oneFileGeter = new NettyFileGeter(APPInfoBean.IP, APPInfoBean.IPRORTFILE, oneFileCallback);
                        try {
                            oneFileGeter.getFile(fileNameList.get(downloadNumber), APPInfoBean.FilePath + "/" + fileNameList.get(downloadNumber));
                        } catch (Exception e) {
                            // Toasts have to be shown from the main thread, so failures on this
                            // worker thread are posted back with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(QuestionsTrainingActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                                }
                            });
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(QuestionsTrainingActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                            }
                        });
                        e.printStackTrace();
                    }


                }
            }.start();
        }
    }

    private void toDownload() {

        if (flag == false) {

            view1.setVisibility(View.GONE);
            try {
                oneFileGeter = new NettyFileGeter(APPInfoBean.IP, APPInfoBean.IPRORTFILE, oneFileCallback);
                try {
                    oneFileGeter.getFile(fileNameList.get(downloadNumber), APPInfoBean.FilePath + "/" + fileNameList.get(downloadNumber));
                } catch (Exception e) {
                    Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


            } catch (Exception e) {
                Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        } else {
            // With every file on disk they are all counted at once, which lets forward navigation
            // pass the downloadNumber < currentNumber check at every question.
            downloadNumber = fileNameList.size();
//如果以前做过这种题目，需要提示：继续上次练习、重新开始
            if (methodType != null && !TextUtils.isEmpty(methodType) && (qtIntent == null || isFirstPay20)) {

                if (qtIntent != null && isFirstPay20) {
                    showDialog();
                } else {
                    Message message = new Message();
                    message.what = head_refresh_view;
                    handler.sendMessage(message);
                    Log.d(TAG, "开始练习");
                }
            }
        }
    }

    /**
     * Forwards a JSON reply to the exit branch so that the resulting toast runs on the main
     * thread.
     */
    private JsonCallback callback = new JsonCallback() {
        @Override
        public void parseJsonString(String jsonStr) {
            Message message2 = new Message();
            message2.what = exit;
            message2.obj = jsonStr;
            handler.sendMessage(message2);
            Log.d(TAG, jsonStr);
        }
    };

    /**
     * Downloads the remaining files in order, starting at downloadNumber. Each file gets a fresh
     * NettyFileGeter with no callback, which is closed in finally. downloadNumber only rises after
     * getFile returns, so a failed file is passed over without being counted, and navigation then
     * stops before it with the loading toast. Once down_flag is false, the remaining iterations do
     * nothing.
     */
    public class DownLoadFile implements Runnable {
        @Override
        public void run() {
            // count starts from the current value of downloadNumber, so each started thread
            // requests every file from that index to the end, whether or not it is already on
            // disk.
            for (int count = downloadNumber; count < fileNameList.size(); count++) {
                if (down_flag == true) {
                    try {
                        oneFileGeter = new NettyFileGeter(APPInfoBean.IP, APPInfoBean.IPRORTFILE, null);
                        Log.d(TAG, "fileName:" + fileNameList.get(downloadNumber) + ", savedfile:" + APPInfoBean.FilePath + "/" + fileNameList.get(downloadNumber) + ".xml");
                        oneFileGeter.getFile(fileNameList.get(count), APPInfoBean.FilePath + "/" + fileNameList.get(count));
                        downloadNumber++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        oneFileGeter.close();
                    }
                }
            }
        }
    }

    /**
     * Posts refresh_view once a file has been saved; the handler branch does the follow-up work on
     * the main thread.
     */
    private FileReturnCallback fileCallback = new FileReturnCallback() {
        public void doFileReturn(String returnStr) {
            Log.d(TAG, returnStr);
        }

        @Override
        public void doSavedAbsFilename(String k) {
            Message message = new Message();
            message.what = refresh_view;
            handler.sendMessage(message);
            Log.d(TAG, k);
        }
    };

    /**
     * Counts a saved file and posts files_refresh, whose branch is empty, so the increment is the
     * only effect.
     */
    private FileReturnCallback filesCallback = new FileReturnCallback() {
        public void doFileReturn(String returnStr) {
            Log.d(TAG, returnStr);
        }

        @Override
        public void doSavedAbsFilename(String k) {
            downloadNumber++;
            Message message = new Message();
            message.what = files_refresh;
            handler.sendMessage(message);
            Log.d(TAG, k);

        }
    };

    /**
     * Contract view method; setReportList clears the saved progress and opens the mastery screen
     * with the report's values.
     */
    @Override
    public void showQuestionReport(QuestionReportBean reportBean) {
        setReportList(reportBean);
    }

    /**
     * Callback for the first single download. It counts the file and posts one_refresh_view, which
     * closes oneFileGeter and starts DownLoadFile for the rest.
     */
    private FileReturnCallback oneFileCallback = new FileReturnCallback() {
        public void doFileReturn(String returnStr) {
            Log.d(TAG, returnStr);
        }

        @Override
        public void doSavedAbsFilename(String k) {
            downloadNumber++;

            Message message = new Message();
            message.what = one_refresh_view;
            handler.sendMessage(message);
            Log.d(TAG, k);

        }
    };

    /**
     * Reply to the session-1803 query sent by getPay20. A returnType of "00" raises the paid state
     * both in memory and in PrefUtility under methodType + "isFirstPay20"; any other value only
     * clears it in memory.
     */
    private JsonCallback pay20Callback = new JsonCallback() {
        @Override
        public void parseJsonString(String jsonStr) {
            Map<String, String> map = JsonUtil.toStringMap(jsonStr);
            if (map.get("returnType").equals("00")) {
                isFirstPay20 = true;
                if (methodType != null) {
                    PrefUtility.put(methodType + "isFirstPay20", true);
                }

            } else {
                isFirstPay20 = false;
            }

            Log.d(TAG, jsonStr);
        }
    };

    /**
     * Reply to the session-1802 payment report from upPayResult, forwarded to the payResult branch
     * so its toasts run on the main thread.
     */
    private JsonCallback callbackpay = new JsonCallback() {
        @Override
        public void parseJsonString(String jsonStr) {
            Message message = new Message();
            message.what = payResult;
            message.obj = jsonStr;
            handler.sendMessage(message);
            Log.d(TAG, jsonStr);
        }
    };

    /**
     * Created as a field on the thread that builds the activity, so branches run there.
     * refresh_view and one_refresh_view continue the download chain, head_refresh_view and
     * continue_refresh_view show the starting question, and exit and payResult report server
     * replies.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Shows question 1 after a batch file arrives, unless saved progress was loaded.
                // It then counts the file and, while files remain and downloading is allowed,
                // requests the next one through fileGeter on a new thread; once the count reaches
                // the list size, the getter is closed.
                case refresh_view: {
                    if (downloadNumber > 0 && qtIntent == null) {
                        setQuestion(0);
                        try {
                            refreshView(questionsList.get(0));

                        } catch (Exception e) {
                            ToastUtils.showToast("正在加载", true);
                        }
                    }
                    // The increment comes after the display check, so downloadNumber > 0 above
                    // means an earlier file had already been counted.
                    downloadNumber++;
                    if (downloadNumber != fileNameList.size() && down_flag == true) {
                        new Thread() {
                            public void run() {
                                if (down_flag == true) {
                                    try {
                                        Log.d(TAG, "fileName:" + fileNameList.get(downloadNumber) + ", savedfile:" + APPInfoBean.FilePath + "/" + fileNameList.get(downloadNumber) + ".xml");
                                        fileGeter.getFile(fileNameList.get(downloadNumber), APPInfoBean.FilePath + "/" + fileNameList.get(downloadNumber));
                                    } catch (Exception e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(QuestionsTrainingActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.start();
                    } else {
                        fileGeter.close();
                    }
                    break;
                }
                case one_refresh_view: {
                    view1.setVisibility(View.VISIBLE);
                    oneFileGeter.close();
                    if (downloadNumber == 1) {
                        setQuestion(0);
                        try {
                            refreshView(questionsList.get(0));

                        } catch (Exception e) {
                            ToastUtils.showToast("正在加载", true);
                        }

                    }
                    // The remaining files go to DownLoadFile, which starts at the updated
                    // downloadNumber.
                    if (downloadNumber != fileNameList.size() && down_flag == true) {

                        new Thread(new DownLoadFile()).start();
                    }

                    break;
                }


                case files_refresh: {

                    break;
                }

                // Server reply to a JSON submission: returnType "00" shows the success toast and
                // any other value the network-error toast. A reply that cannot be parsed or lacks
                // returnType ends in the catch and is only logged.
                case exit: {
                    try {
                        Map<String, String> map = JsonUtil.toStringMap(msg.obj.toString());

                        if (map.get("returnType").equals("00")) {
                            Toast.makeText(QuestionsTrainingActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(QuestionsTrainingActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
                // Starts a fresh session at currentNumber, which is 1 after onCreate or the
                // restart button: it parses and shows that question, then starts DownLoadFile for
                // files not yet counted. If the file is missing, setQuestion adds nothing, the get
                // throws and only the loading toast appears; DownLoadFile is then not started,
                // because it sits after refreshView in the same try.
                case head_refresh_view: {
                    setQuestion(currentNumber - 1);
                    try {
                        refreshView(questionsList.get(currentNumber - 1));
                        new Thread(new DownLoadFile()).start();

                    } catch (Exception e) {
                        ToastUtils.showToast("正在加载", true);
                    }

                    break;
                }
                // Resumes saved progress. showDialog set currentNumber to the number of saved
                // answers and parsed those questions, so this branch steps on to the first
                // unanswered one. Example: 10 files and 4 saved answers give currentNumber 4,
                // which becomes 5; file index 4 is parsed and shown with clickable options. When
                // every question was already answered, the last record is shown read-only instead.
                case continue_refresh_view: {
                    resetLayout();
                    // Checks the file of the last answered question; if it is absent, only the
                    // toast appears and the counter text is not updated.
                    if (new File(APPInfoBean.FilePath + "/" + fileNameList.get(currentNumber - 1)).exists() == false) {

                        ToastUtils.showToast("正在加载", true);
                        break;
                    }

                    if (currentNumber < fileNameList.size()) {
                        currentNumber++;
                        setQuestion(currentNumber - 1);
                        try {
                            refreshView(questionsList.get(currentNumber - 1));
                            setViewClick();
                        } catch (Exception e) {
                            // its file is not downloaded yet: nothing to answer until it is shown
                            setViewNotClick();
                            ToastUtils.showToast("正在加载", true);
                        }
                        // DownLoadFile starts at downloadNumber, which showDialog set to the saved
                        // answer count, so every file from that index on is requested.
                        new Thread(new DownLoadFile()).start();
                    } else {
                        try {
                            refreshView(questionsRecordList.get(currentNumber - 1));
                        } catch (Exception e) {
                            ToastUtils.showToast("正在加载", true);
                        }
                        // Every question is answered, so the options stay locked on this last
                        // record.
                        setViewNotClick();
                    }
                    textview_prepare_test_total.setText(currentNumber + "/" + fileNameList.size());
                    break;
                }
                // Reply to the session-1802 payment report. "00" records the paid state in memory
                // and in PrefUtility and toasts success; any other value toasts that the payment
                // went through but was not recorded. This is the last case, so it needs no break.
                case payResult: {
                    Map<String, String> map = JsonUtil.toStringMap(msg.obj.toString());
                    if (map.get("returnType").equals("00")) {
                        isFirstPay20 = true;
                        PrefUtility.put(methodType + "isFirstPay20", true);
                        Toast.makeText(mContext, "支付并记录成功", Toast.LENGTH_SHORT).show();
                        Intent intent11 = new Intent();
                        intent11.putExtra("methodType", methodType);
                        intent11.putStringArrayListExtra("fileNameList", (ArrayList<String>) fileNameList);
                        intent11.setClassName(QuestionsTrainingActivity.this, QuestionsTrainingActivity.class.getSimpleName());

                    } else {
                        Toast.makeText(mContext, "支付成功，但是记录失败,请联系客服", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        }

    };

    /**
     * Reads the launch extras, binds the views and loads saved progress before deciding how to
     * start. fileNameList must be present, since its size is used throughout; methodType is also
     * the preference key for saved progress. Order matters: initView must run before the download
     * helpers because they use view1, and the file check must finish before flag and
     * downloadNumber are read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_training);

        Intent intent = getIntent();
        fileNameList = intent.getStringArrayListExtra("fileNameList");
        methodType = intent.getStringExtra("methodType");
        methodId = intent.getStringExtra("methodId");
        dataName = intent.getStringExtra("dataName");
        // Marks this dataName as started by storing "1" under the key "q" + dataName.
        SharedPreferencesUtils.setParam(mContext,"q"+dataName,"1");
        isFirstPay20 = intent.getBooleanExtra("isFirstPay20", false);
        initView();
        // Empties APPInfoBean.QuestionRecord; the answer-sheet control later points it at this
        // session's questionsRecordList.
        APPInfoBean.QuestionRecord.clear();
//读取保存的练习进度，解析为 qtIntent
        final String json = (String) SharedPreferencesUtils.getParam(mContext, methodType, "");
        // A stored value that fails to parse is caught and leaves qtIntent null, which means
        // starting fresh.
        try {
            qtIntent = gson.fromJson(json, QuestionsTrainingIntent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("qtIntent", qtIntent + "");
        // The saved object takes this launch's paid flag; payed20 is only raised here, never
        // lowered.
        if (qtIntent != null) {
            qtIntent.setFirstPayed20(isFirstPay20);
            if (isFirstPay20) {
                qtIntent.setPayed20(isFirstPay20);
            }
        }
        // Counts how many files, from the start of the list, are already on disk. downloadNumber
        // ends at that count, and flag is true only if every file was found. Example: files 1 and
        // 2 present and file 3 missing give downloadNumber 2 and flag false, so the first download
        // fetches index 2. An empty list leaves flag at its initial false.
        new Thread(new Runnable() {
            public void run() {

                for (int i = 0; i < fileNameList.size(); i++) {

                    try {
                        File xmlFile = new File(APPInfoBean.FilePath + "/" + fileNameList.get(i));
                        if (xmlFile.exists() == false) {
                            flag = false;
                            break;
                        }

                        flag = true;
                        downloadNumber++;
                    } catch (Exception e) {

                    }
                }
            }

        }).run(); // at once: toDownload below reads flag and downloadNumber
        // With saved progress, the dialog's buttons decide everything, including when the timer
        // starts; otherwise the download path and the timer start here.
        if (qtIntent != null) {

            showDialog();
        } else {
            if (flag) toDownload(); else toDownLoadFile();
            // The first tick runs on this new thread; each later tick is posted to mhandle 1000 ms
            // after the previous one, until isPause is set.
            new Thread(timeRunable).start();

        }
    }

    /**
     * Asks whether to resume saved progress. Back presses and outside taps cannot dismiss the
     * dialog, so the user has to pick one of the two buttons. Both buttons start the timer by
     * calling timeRunable.run() directly, which adds a first second and schedules the next tick.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("是否继续上次练习？")
                .setNegativeButton("重新开始", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restart discards the saved progress and every parsed and answered
                        // question, returns to question 1 and lets head_refresh_view parse and
                        // show it. downloadNumber and currentSecond keep their values.
                        SharedPreferencesUtils.setParam(mContext, methodType, "");
                        questionsList.clear();
                        questionsRecordList.clear();
                        currentNumber = 1;
                        answeringMachine = 0;
                        timeRunable.run();

                        Message message = new Message();
                        message.what = head_refresh_view;
                        handler.sendMessage(message);
                        Log.d(TAG, "重新开始练习");
                    }
                })
                .setPositiveButton("继续上次练习", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Resume restores the elapsed time and the answered records from the saved
                        // object, then sets currentNumber, answeringMachine and downloadNumber all
                        // to the record count.
                        currentSecond = qtIntent.getCurrentSecond();
                        questionsRecordList = qtIntent.getQuestionsRecordList();
                        currentNumber = questionsRecordList.size();
                        answeringMachine = currentNumber;
                        downloadNumber = currentNumber;
                        timeRunable.run();

                        // Re-parses the answered questions in order, so questionsList lines up
                        // with questionsRecordList before continue_refresh_view moves on to the
                        // next question.
                        for (int count = 0; count < currentNumber; count++) {
                            setQuestion(count);
                        }
                        
                        isPauseAddTime = false;

                        Message message = new Message();
                        message.what = continue_refresh_view;
                        handler.sendMessage(message);
                        Log.d(TAG, "#####继续上次练习,methodType:" + methodType + ",currentNumber:" + currentNumber);

                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Stops the work tied to this screen: DownLoadFile skips its remaining files, isPause keeps
     * timeRunable from rescheduling, and any pending tick is removed from mhandle.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        down_flag = false;
        isPause = true;
        mhandle.removeCallbacks(timeRunable);
    }

    @Override
    public QuestionsTrainingPresenter initPresenter() {
        return new QuestionsTrainingPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_questions_training;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    private View view_return_layout;

    /**
     * Binds every view and registers this activity as their click listener. It runs before any
     * question is shown: the counter starts at 1/N, and the presenter's putRecordData receives
     * methodType with "1".
     */
    private void initView() {
        view_return_layout = findViewById(R.id.view_return_layout);
        view_submi_answer = findViewById(R.id.view_submi_answer);
        view = findViewById(R.id.view);
        view1 = findViewById(R.id.view1);
        fullscreen = findViewById(R.id.fullscreen);
        fullscreen.setOnClickListener(this);
        view_test_question_wrong_layout = findViewById(R.id.view_test_question_wrong_layout);
        view_prepare_test_up_layout = findViewById(R.id.view_prepare_test_up_layout);
        view_prepare_test_error_layout = findViewById(R.id.view_prepare_test_error_layout);
        view_prepare_test_next_layout = findViewById(R.id.view_prepare_test_next_layout);
        view_test_question_a = findViewById(R.id.view_test_question_a);
        view_test_question_b = findViewById(R.id.view_test_question_b);
        view_test_question_c = findViewById(R.id.view_test_question_c);
        view_test_question_d = findViewById(R.id.view_test_question_d);
        textview_test_time = findViewById(R.id.textview_test_time);
        menu_bottom_nextIV = findViewById(R.id.menu_bottom_nextIV);
        textview_test_question_title = findViewById(R.id.textview_test_question_title);
        textview_test_question_a = findViewById(R.id.textview_test_question_a);
        textview_test_question_b = findViewById(R.id.textview_test_question_b);
        textview_test_question_c = findViewById(R.id.textview_test_question_c);
        textview_test_question_d = findViewById(R.id.textview_test_question_d);
        trueanswer = findViewById(R.id.trueanswer);
        youranswer = findViewById(R.id.youranswer);
        textview_prepare_test_total = findViewById(R.id.textview_prepare_test_total);
        view_prepare_test_totalLayout = findViewById(R.id.view_prepare_test_totalLayout);
        view_prepare_test_totalLayout.setOnClickListener(this);
        menu_bottom_nextTV = findViewById(R.id.menu_bottom_nextTV);
        menu_bottom_nextTV.setText("下一题");
        imageview_test_question_title = findViewById(R.id.imageview_test_question_title);
        imageview_test_question_a_top = findViewById(R.id.imageview_test_question_a_top);
        imageview_test_question_b_top = findViewById(R.id.imageview_test_question_b_top);
        imageview_test_question_c_top = findViewById(R.id.imageview_test_question_c_top);
        imageview_test_question_d_top = findViewById(R.id.imageview_test_question_d_top);
        imageview_test_question_a = findViewById(R.id.imageview_test_question_a);
        imageview_test_question_b = findViewById(R.id.imageview_test_question_b);
        imageview_test_question_c = findViewById(R.id.imageview_test_question_c);
        imageview_test_question_d = findViewById(R.id.imageview_test_question_d);
        webview_test_question_explaindetail = findViewById(R.id.webview_test_question_explaindetail);
        // Settings for the analysis page that refreshView loads into this WebView.
        webview_test_question_explaindetail.getSettings().setUseWideViewPort(true);
        webview_test_question_explaindetail.getSettings().setJavaScriptEnabled(true);
        webview_test_question_explaindetail.setVerticalScrollBarEnabled(false);
        view_return_layout.setOnClickListener(this);
        view_submi_answer.setOnClickListener(this);
        view_prepare_test_up_layout.setOnClickListener(this);
        view_prepare_test_error_layout.setOnClickListener(this);
        view_prepare_test_next_layout.setOnClickListener(this);
        view_test_question_a.setOnClickListener(this);
        view_test_question_b.setOnClickListener(this);
        view_test_question_c.setOnClickListener(this);
        view_test_question_d.setOnClickListener(this);
        textview_prepare_test_total.setText("1" + "/" + fileNameList.size());
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/teng.ttf");
        TextView textView12 = findViewById(R.id.textView12);
        textView12.setTypeface(typeFace);
        // Tells the presenter that this method type has been opened, passing "1".
        mPresenter.putRecordData(methodType, "1");
    }

    /**
     * Parses one question file with dom4j and appends the result to questionsList. Callers call it
     * in file order, so the list index equals the file index. A missing file only shows the
     * loading toast. Any read failure, missing required attribute or non-numeric root score or
     * title type is caught at the end, and then nothing is appended.
     */
    private void setQuestion(int position) {
        File xmlFile = null;
        String xmlFileName = fileNameList.get(position);
        xmlFile = new File(APPInfoBean.FilePath + "/" + xmlFileName);
        if (xmlFile.exists() == false) {

            ToastUtils.showToast("正在加载", true);
            return;
        }
        SAXReader reader = new SAXReader();
        try {

            Document document = reader.read(new FileInputStream(xmlFile));
            Element questionsE = document.getRootElement();
            List<Element> elements = questionsE.elements();
            Questions questions = new Questions();
            // The root must carry a score attribute. It is inserted into scorelist at position,
            // which requires position to be at most the current size; a larger position throws and
            // the question is dropped. Example: after files 0 to 2 are parsed, scorelist has 3
            // entries and position 3 appends.
            String sScore = questionsE.attribute("score").getStringValue();
            scorelist.add(position, sScore);
            if (sScore != null && !TextUtils.isEmpty(sScore))
                questions.setScore(Integer.valueOf(questionsE.attribute("score").getStringValue()));
            // Child elements are matched by name (title, optionA to optionD, answer, analysis);
            // any other child is ignored. Example: score="5" on the root, <title type="0"
            // content="..."/>, <optionA type="1" imageUrl="a.png" score="2"/> and <answer
            // correctAnswer="B"/> give a text title, an image option A worth 2 and correct answer
            // B.
            for (int i = 0; i < elements.size(); i++) {
                if (elements.get(i).getName().equals("title")) {
                    Titles qTitles = new Titles();
                    // type chooses which fields are read: 0 content only, 1 imageUrl only, 2 both;
                    // any other value reads neither.
                    qTitles.setType((Integer.valueOf(elements.get(i).attribute("type").getStringValue())));
                    switch (qTitles.getType()) {
                        case 0: {
                            qTitles.setContent(elements.get(i).attribute("content").getStringValue());
                            break;
                        }
                        case 1: {
                            qTitles.setImageUrl(elements.get(i).attribute("imageUrl").getStringValue());
                            break;
                        }
                        case 2: {
                            qTitles.setContent(elements.get(i).attribute("content").getStringValue());
                            qTitles.setImageUrl(elements.get(i).attribute("imageUrl").getStringValue());
                            break;
                        }
                    }
                    questions.setQuestionTitle(qTitles);
                } else if (elements.get(i).getName().equals("optionA")) {
                    Options optionA = new Options();
                    String sType = elements.get(i).attribute("type").getStringValue();
                    // A non-empty type is parsed; an empty one leaves whatever type a new Options
                    // starts with, and the switch reads nothing for a type outside 0 to 2.
                    if (sType != null && !TextUtils.isEmpty(sType))
                        optionA.setType((Integer.valueOf(elements.get(i).attribute("type").getStringValue())));
                    switch (optionA.getType()) {
                        case 0: {
                            optionA.setContent(elements.get(i).attribute("content").getStringValue());
                            break;
                        }
                        case 1: {
                            optionA.setImageUrl(elements.get(i).attribute("imageUrl").getStringValue());
                            break;
                        }
                        case 2: {
                            optionA.setContent(elements.get(i).attribute("content").getStringValue());
                            optionA.setImageUrl(elements.get(i).attribute("imageUrl").getStringValue());
                            break;
                        }
                    }
                    // Option scores are optional. An absent attribute is skipped, and an empty or
                    // non-numeric value throws in Integer.valueOf and is caught here, so the
                    // option has no score but the question is still kept.
                    if (elements.get(i).attribute("score") != null) {
                        try {
                            String score = elements.get(i).attribute("score").getStringValue();
                            Log.d(TAG, "sScore:" + score);
                            int sScore1 = Integer.valueOf(score);
                            if (score != null && !TextUtils.isEmpty(score) && !score.equals(""))
                                optionA.setScore(sScore1);
                        } catch (Exception e) {
                            Log.e(TAG, "score NumberFormatException! !!!Normal thrown!!!");
                            e.printStackTrace();
                        }
                    }
                    // instructions is optional; it becomes the explain field of the submitted
                    // report.
                    if (elements.get(i).attribute("instructions") != null) {

                        optionA.setInstructions(elements.get(i).attribute("instructions").getStringValue());
                    }

                    questions.setOptionsA(optionA);
                } else if (elements.get(i).getName().equals("optionB")) {
                    // Options B to D follow the same rules as option A.
                    Options optionB = new Options();
                    String sType = elements.get(i).attribute("type").getStringValue();
                    if (sType != null && !TextUtils.isEmpty(sType))
                        optionB.setType((Integer.valueOf(elements.get(i).attribute("type").getStringValue())));
                    switch (optionB.getType()) {
                        case 0: {
                            optionB.setContent(elements.get(i).attribute("content").getStringValue());
                            break;
                        }
                        case 1: {
                            optionB.setImageUrl(elements.get(i).attribute("imageUrl").getStringValue());
                            break;
                        }
                        case 2: {
                            optionB.setContent(elements.get(i).attribute("content").getStringValue());
                            optionB.setImageUrl(elements.get(i).attribute("imageUrl").getStringValue());
                            break;
                        }
                    }
                    if (elements.get(i).attribute("score") != null) {
                        try {
                            String score = elements.get(i).attribute("score").getStringValue();
                            Log.d(TAG, "sScore:" + score);
                            int sScore1 = Integer.valueOf(score);
                            if (score != null && !TextUtils.isEmpty(score))
                                optionB.setScore(sScore1);
                        } catch (Exception e) {
                            Log.e(TAG, "score NumberFormatException! " + " !!!Normal thrown!!!");
                            e.printStackTrace();
                        }
                    }
                    if (elements.get(i).attribute("instructions") != null) {
                        optionB.setInstructions(elements.get(i).attribute("instructions").getStringValue());
                    }
                    questions.setOptionsB(optionB);
                } else if (elements.get(i).getName().equals("optionC")) {
                    Options optionC = new Options();
                    String sType = elements.get(i).attribute("type").getStringValue();
                    if (sType != null && !TextUtils.isEmpty(sType))
                        optionC.setType((Integer.valueOf(elements.get(i).attribute("type").getStringValue())));
                    switch (optionC.getType()) {
                        case 0: {
                            optionC.setContent(elements.get(i).attribute("content").getStringValue());
                            break;
                        }
                        case 1: {
                            optionC.setImageUrl(elements.get(i).attribute("imageUrl").getStringValue());
                            break;
                        }
                        case 2: {
                            optionC.setContent(elements.get(i).attribute("content").getStringValue());
                            optionC.setImageUrl(elements.get(i).attribute("imageUrl").getStringValue());
                            break;
                        }
                    }
                    if (elements.get(i).attribute("score") != null) {
                        try {
                            String score = elements.get(i).attribute("score").getStringValue();
                            Log.d(TAG, "sScore:" + score);
                            int sScore1 = Integer.valueOf(score);
                            if (score != null && !TextUtils.isEmpty(score))
                                optionC.setScore(sScore1);
                        } catch (Exception e) {
                            Log.e(TAG, "score NumberFormatException! " + " !!!Normal thrown!!!");
                            e.printStackTrace();
                        }
                    }
                    if (elements.get(i).attribute("instructions") != null) {
                        optionC.setInstructions(elements.get(i).attribute("instructions").getStringValue());
                    }
                    questions.setOptionsC(optionC);
                } else if (elements.get(i).getName().equals("optionD")) {
                    Options optionD = new Options();
                    String sType = elements.get(i).attribute("type").getStringValue();
                    if (sType != null && !TextUtils.isEmpty(sType))
                        optionD.setType((Integer.valueOf(elements.get(i).attribute("type").getStringValue())));
                    switch (optionD.getType()) {
                        case 0: {
                            optionD.setContent(elements.get(i).attribute("content").getStringValue());

                            break;
                        }
                        case 1: {
                            optionD.setImageUrl(elements.get(i).attribute("imageUrl").getStringValue());

                            break;
                        }
                        case 2: {
                            optionD.setContent(elements.get(i).attribute("content").getStringValue());
                            optionD.setImageUrl(elements.get(i).attribute("imageUrl").getStringValue());
                            break;
                        }
                    }
                    if (elements.get(i).attribute("score") != null) {
                        try {
                            String score = elements.get(i).attribute("score").getStringValue();
                            Log.d(TAG, "sScore:" + score);
                            int sScore1 = Integer.valueOf(score);
                            if (score != null && !TextUtils.isEmpty(score))
                                optionD.setScore(sScore1);
                        } catch (Exception e) {
                            Log.e(TAG, "score NumberFormatException! " + " !!!Normal thrown!!!");
                            e.printStackTrace();
                        }
                    }
                    if (elements.get(i).attribute("instructions") != null) {
                        optionD.setInstructions(elements.get(i).attribute("instructions").getStringValue());
                    }
                    questions.setOptionsD(optionD);
                } else if (elements.get(i).getName().equals("answer")) {
                    // The correct letter is compared with the chosen one in setViewTestQuestionTop
                    // and in the submitted report.
                    questions.setCorrectAnswer(elements.get(i).attribute("correctAnswer").getStringValue());
                } else if (elements.get(i).getName().equals("analysis")) {
                    // The analysis path is appended to HttpConstant.baseIp + "/static/" when the
                    // explanation page is loaded.
                    questions.setParsingUrl(elements.get(i).attribute("parsingUrl").getStringValue());
                }
            }
            questionsList.add(questions);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an unanswered question. Views are only switched one way (texts hidden or images
     * shown), so resetLayout must run first to restore the defaults. Titles load images from
     * baseIp + "/static/", options from baseIp + "/", and text titles get the current number plus
     * a dot as a prefix.
     */
    private void refreshView(Questions questions) {
        textview_prepare_test_total.setText(currentNumber + "/" + fileNameList.size());
        Log.d(TAG, "未做题,type:" + questions.getQuestionTitle().getType());
        switch (questions.getQuestionTitle().getType()) {
            case 0: {
                textview_test_question_title.setText(currentNumber + "." + questions.getQuestionTitle().getContent());
                break;
            }
            case 1: {
                textview_test_question_title.setVisibility(View.GONE);
                imageview_test_question_title.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/static/" + questions.getQuestionTitle().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_title);
                break;
            }
            case 2: {
                textview_test_question_title.setText(currentNumber + "." + questions.getQuestionTitle().getContent());
                imageview_test_question_title.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/static/" + questions.getQuestionTitle().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_title);
                break;
            }
        }
        // Option types: 0 text, 1 image only, 2 text and image, 3 hides the text and shows
        // nothing.
        switch (questions.getOptionsA().getType()) {
            case 0: {
                textview_test_question_a.setText(questions.getOptionsA().getContent());
                break;
            }
            case 1: {
                textview_test_question_a.setVisibility(View.GONE);
                imageview_test_question_a.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questions.getOptionsA().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_a);
                break;
            }
            case 2: {
                textview_test_question_a.setText(questions.getOptionsA().getContent());
                imageview_test_question_a.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questions.getOptionsA().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_a);
                break;
            }
            case 3: {
                textview_test_question_a.setVisibility(View.GONE);
                break;
            }
        }
        switch (questions.getOptionsB().getType()) {
            case 0: {
                textview_test_question_b.setText(questions.getOptionsB().getContent());
                break;
            }
            case 1: {
                textview_test_question_b.setVisibility(View.GONE);
                imageview_test_question_b.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questions.getOptionsB().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_b);
                break;
            }
            case 2: {
                textview_test_question_b.setText(questions.getOptionsB().getContent());
                imageview_test_question_b.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questions.getOptionsB().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_b);
                break;
            }
            case 3: {
                textview_test_question_b.setVisibility(View.GONE);
                break;
            }
        }
        switch (questions.getOptionsC().getType()) {
            case 0: {
                textview_test_question_c.setText(questions.getOptionsC().getContent());

                break;
            }
            case 1: {
                textview_test_question_c.setVisibility(View.GONE);
                imageview_test_question_c.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questions.getOptionsC().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_c);
                break;
            }
            case 2: {
                textview_test_question_c.setText(questions.getOptionsC().getContent());
                imageview_test_question_c.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questions.getOptionsC().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_c);
                break;
            }
            case 3: {
                textview_test_question_c.setVisibility(View.GONE);
                break;
            }
        }
        switch (questions.getOptionsD().getType()) {
            case 0: {
                textview_test_question_d.setText(questions.getOptionsD().getContent());
                break;
            }
            case 1: {
                textview_test_question_d.setVisibility(View.GONE);
                imageview_test_question_d.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questions.getOptionsD().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_d);
                break;
            }
            case 2: {
                textview_test_question_d.setText(questions.getOptionsD().getContent());
                imageview_test_question_d.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questions.getOptionsD().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_d);
                break;
            }
            case 3: {
                textview_test_question_d.setVisibility(View.GONE);
                break;
            }
        }
        // The explanation page is loaded here while its panel stays hidden, so it is already there
        // once an answer reveals the panel.
        webview_test_question_explaindetail.loadUrl("");
        webview_test_question_explaindetail.loadUrl(HttpConstant.baseIp + "/static/" + questions.getParsingUrl());
        Log.e("test", HttpConstant.baseIp + "/" + questions.getParsingUrl());
    }

    /**
     * Read-only display of an answered question. It is used when going back, when moving forward
     * onto an already answered question, and when resuming with everything answered. The layout
     * rules match the unanswered version; in addition, the explanation panel is shown and
     * setViewTestQuestionTop marks the chosen and correct options.
     */
    private void refreshView(QuestionsRecord questionsRecord) {
        textview_prepare_test_total.setText(currentNumber + "/" + fileNameList.size());
        Log.d(TAG, "已做题,type:" + questionsRecord.getQuestionTitle().getType());
        switch (questionsRecord.getQuestionTitle().getType()) {
            case 0: {
                textview_test_question_title.setText(currentNumber + "." + questionsRecord.getQuestionTitle().getContent());
                break;
            }
            case 1: {
                textview_test_question_title.setVisibility(View.GONE);
                imageview_test_question_title.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/static/" + questionsRecord.getQuestionTitle().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_title);
                break;
            }
            case 2: {
                textview_test_question_title.setText(currentNumber + "." + questionsRecord.getQuestionTitle().getContent());
                imageview_test_question_title.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/static/" + questionsRecord.getQuestionTitle().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_title);
                break;
            }
        }
        switch (questionsRecord.getOptionsA().getType()) {
            case 0: {
                textview_test_question_a.setText(questionsRecord.getOptionsA().getContent());
                break;
            }
            case 1: {
                textview_test_question_a.setVisibility(View.GONE);
                imageview_test_question_a.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsA().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_a);
                break;
            }
            case 2: {
                textview_test_question_a.setText(questionsRecord.getOptionsA().getContent());
                imageview_test_question_a.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsA().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_a);
                break;
            }
            case 3: {
                textview_test_question_a.setVisibility(View.GONE);
                break;
            }
        }
        switch (questionsRecord.getOptionsB().getType()) {
            case 0: {
                textview_test_question_b.setText(questionsRecord.getOptionsB().getContent());
                break;
            }
            case 1: {
                textview_test_question_b.setVisibility(View.GONE);
                imageview_test_question_b.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsB().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_b);
                break;
            }
            case 2: {
                textview_test_question_b.setText(questionsRecord.getOptionsB().getContent());
                imageview_test_question_b.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsB().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_b);
                break;
            }
            case 3: {
                textview_test_question_b.setVisibility(View.GONE);
                break;
            }
        }
        switch (questionsRecord.getOptionsC().getType()) {
            case 0: {
                textview_test_question_c.setText(questionsRecord.getOptionsC().getContent());
                break;
            }
            case 1: {
                textview_test_question_c.setVisibility(View.GONE);
                imageview_test_question_c.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsC().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_c);
                break;
            }
            case 2: {
                textview_test_question_c.setText(questionsRecord.getOptionsC().getContent());
                imageview_test_question_c.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsC().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_c);
                break;
            }
            case 3: {
                textview_test_question_c.setVisibility(View.GONE);
                break;
            }
        }
        switch (questionsRecord.getOptionsD().getType()) {
            case 0: {
                textview_test_question_d.setText(questionsRecord.getOptionsD().getContent());
                break;
            }
            case 1: {
                textview_test_question_d.setVisibility(View.GONE);
                imageview_test_question_d.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsD().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_d);
                break;
            }
            case 2: {
                textview_test_question_d.setText(questionsRecord.getOptionsD().getContent());
                imageview_test_question_d.setVisibility(View.VISIBLE);
                Picasso.with(QuestionsTrainingActivity.this).load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsD().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh).error(R.drawable.ic_image_load_failed).into(imageview_test_question_d);
                break;
            }
            case 3: {
                textview_test_question_d.setVisibility(View.GONE);
                break;
            }
        }
        view_test_question_wrong_layout.setVisibility(View.VISIBLE);
        webview_test_question_explaindetail.loadUrl("");
        webview_test_question_explaindetail.loadUrl(HttpConstant.baseIp + "/static/" + questionsRecord.getParsingUrl());
        setViewTestQuestionTop(questionsRecord.getChooseAnswer(), questionsRecord.getCorrectAnswer());
    }

    /**
     * Marks the option badges for an answer and fills the your-answer and correct-answer texts.
     * currentNumber must point at the answered question, and the wrong branch reads
     * questionsRecordList.get(currentNumber - 1), so the option handlers add the record before
     * calling this.
     */
    private void setViewTestQuestionTop(String chooseAnswer, String correctAnswer) {
        if (chooseAnswer.equals(correctAnswer)) {
            if (chooseAnswer.equals("A")) {
                imageview_test_question_a_top.setImageResource(R.drawable.ic_image_correct_options);
            } else if (chooseAnswer.equals("B")) {
                imageview_test_question_b_top.setImageResource(R.drawable.ic_image_correct_options);
            } else if (chooseAnswer.equals("C")) {
                imageview_test_question_c_top.setImageResource(R.drawable.ic_image_correct_options);
            } else if (chooseAnswer.equals("D")) {
                imageview_test_question_d_top.setImageResource(R.drawable.ic_image_correct_options);
            }
            // A correct choice sets both texts to the same letter and adds nothing to the wrong
            // lists.
            youranswer.setText(chooseAnswer);
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/teng.ttf");
            trueanswer.setTypeface(typeFace);
            trueanswer.setText("" + correctAnswer);

        } else {
            Gson gson = new Gson();
            // Whether this question is already listed as wrong. The method runs again whenever an
            // answered question is redisplayed, so entries added a second time are taken back off
            // below. Example: question 3 answered C with A correct adds file 3, its title and "3"
            // once; showing question 3 again adds them and then removes them. The wrong record is
            // also saved as JSON under its file name.
            boolean counted = errFileNameList.contains(fileNameList.get(currentNumber - 1));
//错误答案添加到List 存储在sharedPreference
            if (chooseAnswer.equals("A")) {
                imageview_test_question_a_top.setImageResource(R.drawable.ic_image_wrong_option);
                errFileNameList.add(fileNameList.get(currentNumber - 1));
                errQuestionsTitle.add(questionsList.get(currentNumber - 1).getQuestionTitle().getContent());
                String json = gson.toJson(questionsRecordList.get(currentNumber - 1));
                SharedPreferencesUtils.setParam(mContext, fileNameList.get(currentNumber - 1), json);
                erroeNumber = String.valueOf(currentNumber);
                errQuestionsTitle1.add(erroeNumber);

            } else if (chooseAnswer.equals("B")) {
                imageview_test_question_b_top.setImageResource(R.drawable.ic_image_wrong_option);
                errFileNameList.add(fileNameList.get(currentNumber - 1));
                errQuestionsTitle.add(questionsList.get(currentNumber - 1).getQuestionTitle().getContent());
                String json = gson.toJson(questionsRecordList.get(currentNumber - 1));
                SharedPreferencesUtils.setParam(mContext, fileNameList.get(currentNumber - 1), json);
                erroeNumber = String.valueOf(currentNumber);
                errQuestionsTitle1.add(erroeNumber);

            } else if (chooseAnswer.equals("C")) {
                imageview_test_question_c_top.setImageResource(R.drawable.ic_image_wrong_option);
                errFileNameList.add(fileNameList.get(currentNumber - 1));
                errQuestionsTitle.add(questionsList.get(currentNumber - 1).getQuestionTitle().getContent());
                String json = gson.toJson(questionsRecordList.get(currentNumber - 1));
                SharedPreferencesUtils.setParam(mContext, fileNameList.get(currentNumber - 1), json);
                erroeNumber = String.valueOf(currentNumber);
                errQuestionsTitle1.add(erroeNumber);

            } else if (chooseAnswer.equals("D")) {
                imageview_test_question_d_top.setImageResource(R.drawable.ic_image_wrong_option);
                errFileNameList.add(fileNameList.get(currentNumber - 1));
                errQuestionsTitle.add(questionsList.get(currentNumber - 1).getQuestionTitle().getContent());
                String json = gson.toJson(questionsRecordList.get(currentNumber - 1));
                SharedPreferencesUtils.setParam(mContext, fileNameList.get(currentNumber - 1), json);
                erroeNumber = String.valueOf(currentNumber);
                errQuestionsTitle1.add(erroeNumber);

            }
            if (counted) { // shown again (refreshView of an answered question): counted already
                errFileNameList.remove(errFileNameList.size() - 1);
                errQuestionsTitle.remove(errQuestionsTitle.size() - 1);
                errQuestionsTitle1.remove(errQuestionsTitle1.size() - 1);
            }
//正确答案选中
            if (correctAnswer.equals("A")) {
                imageview_test_question_a_top.setImageResource(R.drawable.ic_image_correct_options);
            } else if (correctAnswer.equals("B")) {
                imageview_test_question_b_top.setImageResource(R.drawable.ic_image_correct_options);
            } else if (correctAnswer.equals("C")) {
                imageview_test_question_c_top.setImageResource(R.drawable.ic_image_correct_options);
            } else if (correctAnswer.equals("D")) {
                imageview_test_question_d_top.setImageResource(R.drawable.ic_image_correct_options);
            }
            youranswer.setText(chooseAnswer);
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/teng.ttf");
            trueanswer.setTypeface(typeFace);
            trueanswer.setText("" + correctAnswer);

        }

    }

    /**
     * Restores the default state that every refreshView relies on: view and view1 (which full()
     * may hide) are shown again, the explanation is hidden, texts are visible, images are hidden,
     * the badges return to the unselected A to D icons and both answer texts are emptied. Every
     * navigation path calls it before showing another question.
     */
    private void resetLayout() {
        if (view.getVisibility() != View.VISIBLE) {

            view.setVisibility(View.VISIBLE);
        }
        if (view1.getVisibility() != View.VISIBLE) {

            view1.setVisibility(View.VISIBLE);
        }
        view_test_question_wrong_layout.setVisibility(View.GONE);
        textview_test_question_title.setVisibility(View.VISIBLE);
        textview_test_question_a.setVisibility(View.VISIBLE);
        textview_test_question_b.setVisibility(View.VISIBLE);
        textview_test_question_c.setVisibility(View.VISIBLE);
        textview_test_question_d.setVisibility(View.VISIBLE);
        imageview_test_question_title.setVisibility(View.GONE);
        imageview_test_question_a.setVisibility(View.GONE);
        imageview_test_question_b.setVisibility(View.GONE);
        imageview_test_question_c.setVisibility(View.GONE);
        imageview_test_question_d.setVisibility(View.GONE);
        imageview_test_question_a_top.setImageResource(R.drawable.ic_image_unselected_optiona);
        imageview_test_question_b_top.setImageResource(R.drawable.ic_image_unselected_optionb);
        imageview_test_question_c_top.setImageResource(R.drawable.ic_image_unselected_optionc);
        imageview_test_question_d_top.setImageResource(R.drawable.ic_image_unselected_optiond);
        youranswer.setText("");
        trueanswer.setText("");
    }


    /**
     * Reports a successful payment with session 1802 on a worker thread; the reply goes to
     * callbackpay and then to the payResult branch. The username comes from the file usernameInfo
     * read through FileHelper. If that read fails, detail keeps its earlier value, and a null is
     * written into the JSON as the text null.
     */
    private void upPayResult() {
        FileHelper helper = new FileHelper(mContext);
        try {
            detail = helper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        //支付成功后通过1802上报服务器
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackpay);
                    // item joins "T", the current time in milliseconds and the username.
                    jsonSender.sendMessage("{\"sessionType\":\"1802\",\"username\":\"" + detail + "\"," +
                            "\"ClassName\":\"" + methodType + "\",\"item\":\"T" + System.currentTimeMillis() + detail + "\"}");
                    Log.d(TAG, "sendMessage 1802");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Starts a single payment for methodType through GameCenterSDK. The order id is the current
     * time in milliseconds plus a random 0 to 999, as text. Success toasts and calls upPayResult;
     * failure code 1004 is reported as cancelled and any other code as failed.
     */
    private void getOppoPay() {
        try {
            // 100 * 0.01 evaluates to 1.0 in double arithmetic, so the cast gives a price of 1.
            int price = (int) (100 * Double.valueOf("0.01"));
            PayInfo payInfo = new PayInfo("" + (System.currentTimeMillis() + new Random().nextInt(1000)), methodType, price);// 商家可以根据自己需要自定义订单号
            payInfo.setProductDesc(methodType + "后继试题");// 此处为商品描述信息
            payInfo.setProductName("示例课程");// 商品名称信息
            GameCenterSDK.getInstance().doSinglePay(mContext, payInfo, new SinglePayCallback() {
                @Override
                public void onSuccess(String content) {
                    Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    upPayResult();
                }

                @Override
                public void onFailure(String content, int code) {
                    if (1004 != code) {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCallCarrierPay(PayInfo paramPayInfo, boolean paramBoolean) {
//不支持不用理会
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isPause stops the timer for good and is only set in onDestroy. isPauseAddTime stops counting
     * while ticks keep being scheduled: answering, going back, submitting and leaving set it, and
     * moving forward or resuming clears it.
     */
    private boolean isPause = false;
    private boolean isPauseAddTime = false;

    /**
     * One tick: unless counting is paused, it adds 1000 ms to currentSecond, copies the value to
     * usedSecond and shows it through TimeUtil.getFormatMS, then reschedules itself one second
     * later unless isPause is set. Example: 90 unpaused ticks give currentSecond 90000.
     */
    private Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            if (isPauseAddTime == false) {
                currentSecond += 1000;
                usedSecond = currentSecond;
                textview_test_time.setText(TimeUtil.getFormatMS(currentSecond));
            }
            if (isPause == false) {
                mhandle.postDelayed(this, 1000);

            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.fullscreen:
                full();
                break;


            // Leaving stops the counting. The progress saved at the last answer stays in
            // preferences, so the next launch asks whether to resume.
            case R.id.view_return_layout: {

                isPauseAddTime = true;
                finish();
                break;
            }
            // Time stops before the report is built, so the reported progress matches the elapsed
            // value.
            case R.id.view_submi_answer: {
                isPauseAddTime = true;

                sendMsg();
                break;
            }

            // Moves forward only if this is not the last question, the next file exists,
            // downloadNumber has reached currentNumber, and the current question is answered
            // (answeringMachine >= currentNumber).
            case R.id.view_prepare_test_next_layout: {
                if (currentNumber == fileNameList.size()) {
                    ToastUtils.showToast("已经是最后一题", true);
                    break;
                }

                // currentNumber is 1-based, so index currentNumber is the next question's file.
                if (new File(APPInfoBean.FilePath + "/" + fileNameList.get(currentNumber)).exists() == false) {
                    ToastUtils.showToast("正在加载", true);
                    break;
                }
                if (downloadNumber < currentNumber) {

                    ToastUtils.showToast("正在加载", true);
                    break;
                }
                isPauseAddTime = false;
                if (currentNumber < fileNameList.size()) {
                    // An unanswered current question blocks the move silently, with no toast.
                    if (answeringMachine < currentNumber) {
                        break;
                    }
                    currentNumber++;
                    resetLayout();
                    // A question the user already answered, after going back, is shown read-only
                    // from its record.
                    if (answeringMachine >= currentNumber) {
                        setViewNotClick();
                        refreshView(questionsRecordList.get(currentNumber - 1));
                        break;
                    }
                    setViewClick();
                    // questionsList has exactly answeringMachine entries when the new question has
                    // not been parsed yet. Example: three answered and three parsed, currentNumber
                    // now 4, so file index 3 is parsed and shown. After a resume, the continue
                    // branch has already parsed one more, so no file is parsed twice.
                    if (questionsList.size() == answeringMachine) {
                        setQuestion(answeringMachine);
                    }
                    try {
                        refreshView(questionsList.get(currentNumber - 1));
                        textview_prepare_test_total.setText(currentNumber + "/" + fileNameList.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast("正在加载", true);
                    }
                } else {
                    int lastNumber = currentNumber;
                    int finishRate = (int) (((lastNumber + 0.0) / fileNameList.size()) * 100);
                }
                break;
            }
            // Opens the wrong-question screen with the three wrong-answer lists and the total
            // question count, sent as an int under the key fileNameList. The casts hold because
            // these fields are created as ArrayLists.
            case R.id.view_prepare_test_error_layout: {
                Intent intent = new Intent(QuestionsTrainingActivity.this, MyErrorQuestionActivity.class);
                intent.putStringArrayListExtra("errFileName", (ArrayList<String>) errFileNameList);
                intent.putStringArrayListExtra("errQuestionsTitle", (ArrayList<String>) errQuestionsTitle);
                intent.putStringArrayListExtra("errorNumber", (ArrayList<String>) errQuestionsTitle1);

                intent.putExtra("fileNameList", fileNameList.size());

                startActivity(intent);
                break;
            }

            // Records answer A for the current question. It stops the clock, reveals the
            // explanation, locks the options so each question is answered once, appends the
            // record, marks the badges and raises answeringMachine, which unlocks forward
            // navigation. Options B to D below do the same with their own letter.
            case R.id.view_test_question_a: {
                isPauseAddTime = true;
                view_test_question_wrong_layout.setVisibility(View.VISIBLE);
                setViewNotClick();
                QuestionsRecord questionsRecord = new QuestionsRecord(questionsList.get(currentNumber - 1), "A");
                questionsRecordList.add(questionsRecord);
                setViewTestQuestionTop("A", questionsList.get(currentNumber - 1).getCorrectAnswer());
                answeringMachine++;
                // Progress object saved under methodType, where onCreate looks for it: paid flag
                // false, the record count, the elapsed milliseconds and the full record list.
                QuestionsTrainingIntent tmp = new QuestionsTrainingIntent(methodType);
                tmp.setPayed20(false);
                tmp.setCurrentNumber(questionsRecordList.size());
                tmp.setCurrentSecond(currentSecond);
                tmp.setQuestionsRecordList(questionsRecordList);
                String json = gson.toJson(tmp);

                SharedPreferencesUtils.setParam(mContext, methodType, json);
                break;
            }
            case R.id.view_test_question_b: {
                isPauseAddTime = true;
                view_test_question_wrong_layout.setVisibility(View.VISIBLE);
                setViewNotClick();
                QuestionsRecord questionsRecord = new QuestionsRecord(questionsList.get(currentNumber - 1), "B");
                questionsRecordList.add(questionsRecord);
                setViewTestQuestionTop("B", questionsList.get(currentNumber - 1).getCorrectAnswer());
                answeringMachine++;
                QuestionsTrainingIntent tmp = new QuestionsTrainingIntent(methodType);
                tmp.setPayed20(false);
                tmp.setCurrentNumber(questionsRecordList.size());
                tmp.setCurrentSecond(currentSecond);
                tmp.setQuestionsRecordList(questionsRecordList);
                String json = gson.toJson(tmp);
                SharedPreferencesUtils.setParam(mContext, methodType, json);
                break;
            }
            case R.id.view_test_question_c: {
                isPauseAddTime = true;
                view_test_question_wrong_layout.setVisibility(View.VISIBLE);
                setViewNotClick();
                QuestionsRecord questionsRecord = new QuestionsRecord(questionsList.get(currentNumber - 1), "C");
                questionsRecordList.add(questionsRecord);
                setViewTestQuestionTop("C", questionsList.get(currentNumber - 1).getCorrectAnswer());
                answeringMachine++;
                QuestionsTrainingIntent tmp = new QuestionsTrainingIntent(methodType);
                tmp.setPayed20(false);
                tmp.setCurrentNumber(questionsRecordList.size());
                tmp.setCurrentSecond(currentSecond);
                tmp.setQuestionsRecordList(questionsRecordList);
                String json = gson.toJson(tmp);
                SharedPreferencesUtils.setParam(mContext, methodType, json);
                break;
            }
            case R.id.view_test_question_d: {
                isPauseAddTime = true;
                view_test_question_wrong_layout.setVisibility(View.VISIBLE);
                setViewNotClick();
                QuestionsRecord questionsRecord = new QuestionsRecord(questionsList.get(currentNumber - 1), "D");
                questionsRecordList.add(questionsRecord);
                setViewTestQuestionTop("D", questionsList.get(currentNumber - 1).getCorrectAnswer());
                answeringMachine++;
                QuestionsTrainingIntent tmp = new QuestionsTrainingIntent(methodType);
                tmp.setPayed20(false);
                tmp.setCurrentNumber(questionsRecordList.size());
                tmp.setCurrentSecond(currentSecond);
                tmp.setQuestionsRecordList(questionsRecordList);
                String json = gson.toJson(tmp);
                SharedPreferencesUtils.setParam(mContext, methodType, json);
                break;
            }
            // Shares questionsRecordList with the answer sheet through APPInfoBean.QuestionRecord;
            // it is the same list object, so later answers appear there as well. The wrong
            // question numbers, the total as text and the wrong count go as extras.
            case R.id.view_prepare_test_totalLayout: {
                APPInfoBean.QuestionRecord = questionsRecordList;

                Intent sheetIntent = new Intent(QuestionsTrainingActivity.this, Answer_sheet.class);
                sheetIntent.putStringArrayListExtra("errorNumber", (ArrayList<String>) errQuestionsTitle1);

                sheetIntent.putExtra("data", "" + fileNameList.size());
                sheetIntent.putExtra("errornum", errQuestionsTitle1.size());
                startActivities(new Intent[]{sheetIntent});
                break;
            }
            // Goes back one question and shows its record read-only. Every earlier question has a
            // record, because moving forward needs the current question to be answered.
            case R.id.view_prepare_test_up_layout: {

                if (currentNumber == 1) {
                    ToastUtils.showToast("没有更多题了", true);
                    break;
                }
                isPauseAddTime = true;

                if (currentNumber > 1) {

                    resetLayout();
                    // maxCurrentNumber keeps the position held before stepping back.
                    currentNumber = maxCurrentNumber = currentNumber;
                    currentNumber -= 1;
                    refreshView(questionsRecordList.get(currentNumber - 1));
                    setViewNotClick();
                    textview_prepare_test_total.setText(currentNumber + "/" + fileNameList.size());
                    view_prepare_test_next_layout.setVisibility(View.VISIBLE);
                } else {
                    break;
                }
                break;
            }

        }
    }

    /**
     * Toggles full-screen question mode by hiding or showing view and view1 and swapping the
     * button icon; resetLayout shows both views again whenever the question changes.
     */
    private void full() {
        if (fullflag == false) {
            view.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            fullflag = true;
            fullscreen.setBackgroundResource(R.drawable.shrinkscreen);
        } else {
            view.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            fullflag = false;
            fullscreen.setBackgroundResource(R.drawable.fullscreen);
        }
    }

    private View view_test_question_a, view_test_question_b, view_test_question_c, view_test_question_d;

    /**
     * Locks the four option areas so a second tap cannot record another answer; setViewClick
     * unlocks them for an unanswered question.
     */
    private void setViewNotClick() {
        view_test_question_a.setClickable(false);
        view_test_question_b.setClickable(false);
        view_test_question_c.setClickable(false);
        view_test_question_d.setClickable(false);
    }

    private void setViewClick() {
        view_test_question_a.setClickable(true);
        view_test_question_b.setClickable(true);
        view_test_question_c.setClickable(true);
        view_test_question_d.setClickable(true);
    }

    /**
     * Horizontal touch positions at finger down and finger up, compared in onTouchEvent.
     */
    float x1 = 0;
    float x2 = 0;
    Boolean flag = false;

    /**
     * Turns horizontal swipes into navigation. A leftward swipe longer than 150 pixels runs the
     * same checks and steps as the next control, and a rightward swipe longer than 200 pixels goes
     * back like the up control. Example: down at x 400 and up at x 200 gives -200, a move forward;
     * down at 100 and up at 350 gives 250, a move back. Shorter moves do nothing, and every event
     * still goes to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

//手指接触屏幕
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            x1 = event.getX();
        }
//手指离开屏幕
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            // A negative difference means the finger moved left.
            if (x2 - x1 < 0) {
                if (x2 - x1 >= -150) {
                    return super.onTouchEvent(event);
                } else {


                    if (currentNumber == fileNameList.size()) {
                        ToastUtils.showToast("已经是最后一题", true);
                        return super.onTouchEvent(event);
                    }

                    if (new File(APPInfoBean.FilePath + "/" + fileNameList.get(currentNumber)).exists() == false) {
                        ToastUtils.showToast("正在加载", true);
                        return super.onTouchEvent(event);
                    }
                    if (downloadNumber < currentNumber) {

                        ToastUtils.showToast("正在加载", true);

                        return super.onTouchEvent(event);
                    }
                    isPauseAddTime = false;
                    if (currentNumber < fileNameList.size()) {
                        if (answeringMachine < currentNumber) {
                            return super.onTouchEvent(event);

                        }
                        currentNumber++;
                        resetLayout();
                        if (answeringMachine >= currentNumber) {
                            setViewNotClick();
                            refreshView(questionsRecordList.get(currentNumber - 1));
                            return super.onTouchEvent(event);

                        }
                        setViewClick();
                        if (questionsList.size() == answeringMachine) {
                            setQuestion(answeringMachine);
                        }
                        try {
                            refreshView(questionsList.get(currentNumber - 1));
                            textview_prepare_test_total.setText(currentNumber + "/" + fileNameList.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast("正在加载", true);
                        }
                    } else {
                        int lastNumber = currentNumber;

                        int finishRate = (int) (((lastNumber + 0.0) / fileNameList.size()) * 100);

                    }
                }

            }
//手指向右滑动
            else {

                if (x2 - x1 > 200) {
                    if (currentNumber == 1) {

                        ToastUtils.showToast("没有更多题了", true);
                        return super.onTouchEvent(event);
                    }
                    isPauseAddTime = true;

                    if (currentNumber > 1) {

                        resetLayout();
                        currentNumber = maxCurrentNumber = currentNumber;
                        currentNumber -= 1;
                        refreshView(questionsRecordList.get(currentNumber - 1));
                        setViewNotClick();
                        textview_prepare_test_total.setText(currentNumber + "/" + fileNameList.size());


                    } else {
                        return super.onTouchEvent(event);
                    }

                }

            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Builds the session-1304 report: the user's phone, plus one object per answered question
     * holding the file name under MD5, an answer code, the chosen option's score and instructions,
     * and the question's total score.
     */
    private String setQuestionsTrainningJson() {
        jsonString = "{\"sessionType\":\"1304\"," + "\"username\":\"" + UserConstant.USER_PHONE + "\"," + "\"question\":[";
        String answer = null, score = null, explain = null, sum = null;
        for (int i = 0; i < questionsRecordList.size(); i++) {
            // The code is "00" for a correct choice; otherwise "01" to "04" name the wrong letter
            // A to D.
            if (questionsRecordList.get(i).getChooseAnswer().equals(questionsRecordList.get(i).getCorrectAnswer())) {
                answer = "00";
            } else if (questionsRecordList.get(i).getChooseAnswer().equals("A")) {
                answer = "01";
            } else if (questionsRecordList.get(i).getChooseAnswer().equals("B")) {
                answer = "02";
            } else if (questionsRecordList.get(i).getChooseAnswer().equals("C")) {
                answer = "03";
            } else if (questionsRecordList.get(i).getChooseAnswer().equals("D")) {
                answer = "04";
            }

            // score and explain come from whichever option was chosen.
            try {
                if (questionsRecordList.get(i).getChooseAnswer().equals("A")) {
                    score = questionsRecordList.get(i).getOptionsA().getScore() + "";
                    explain = questionsRecordList.get(i).getOptionsA().getInstructions();
                } else if (questionsRecordList.get(i).getChooseAnswer().equals("B")) {
                    score = questionsRecordList.get(i).getOptionsB().getScore() + "";
                    explain = questionsRecordList.get(i).getOptionsB().getInstructions();
                } else if (questionsRecordList.get(i).getChooseAnswer().equals("C")) {
                    score = questionsRecordList.get(i).getOptionsC().getScore() + "";
                    explain = questionsRecordList.get(i).getOptionsC().getInstructions();
                } else if (questionsRecordList.get(i).getChooseAnswer().equals("D")) {
                    score = questionsRecordList.get(i).getOptionsD().getScore() + "";
                    explain = questionsRecordList.get(i).getOptionsD().getInstructions();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sum = questionsRecordList.get(i).getScore() + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Questions whose root score was empty are left out. scorelist is indexed by position,
            // so it needs an entry for every answered question.
            if (!scorelist.get(i).equals("")) {
                jsonString += "{\"MD5\":\"" + fileNameList.get(i) + "\"," + "\"answer\":\"" + answer + "\",\"score\":\"" + score + "\"," + "\"explain\":\"" + explain + "\",\"sum\":\"" + sum + "\"}";
                jsonString += ",";
            }
            if (i == questionsRecordList.size() - 1) {
                jsonString += "]}";
            }
        }
        // Every entry is followed by a comma and the array is closed after the last record, so the
        // trailing ",]}" becomes "]}". Example: two records give {...},{...},]} before this step
        // and {...},{...}]} after.
        if (jsonString.endsWith(",]}")) {
            jsonString = jsonString.replace(",]}", "]}");
        }

        return jsonString;
    }

    /**
     * Submits the session. It stops the download chain, saves the current progress (keeping the
     * loaded paid flag when there is one), then hands the report JSON to the presenter.
     * setReportList clears the saved progress again once the report arrives.
     */
    private void sendMsg() {
        down_flag = false;
//保存答题到本地
        Log.d(TAG, "#####to save QuestionsTrainingIntent,methodType:" + methodType);
        // Progress is saved only when there is a method type, since methodType is the preference
        // key.
        if (methodType != null && !TextUtils.isEmpty(methodType)) {
            QuestionsTrainingIntent tmp = new QuestionsTrainingIntent(methodType);
            if (qtIntent != null) {
                tmp.setPayed20(qtIntent.isPayed20());
                tmp.setFirstPayed20(false);
            }
            tmp.setCurrentNumber(questionsRecordList.size());
            tmp.setCurrentSecond(currentSecond);
            tmp.setQuestionsRecordList(questionsRecordList);
            String json = gson.toJson(tmp);
            SharedPreferencesUtils.setParam(mContext, methodType, json);
        }

        jsonString = setQuestionsTrainningJson();
        mPresenter.getQuestionReport(jsonString);

    }

    /**
     * Queries the paid state for methodType with session 1803 on a worker thread, using the
     * username read from usernameInfo. The reply goes to pay20Callback, and a network failure
     * toasts on the main thread.
     */
    private void getPay20() {
        FileHelper helper = new FileHelper(QuestionsTrainingActivity.this);
        try {
            phone = helper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    pay20jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, pay20Callback);
                    pay20jsonSender.sendMessage("{" +
                            "\"sessionType\":\"1803\"," +
                            "\"username\":\"" + phone + "\"," +
                            "\"MthodID\":\"" + methodType + "\"" +
                            "}");
                    Log.d(TAG, "sendMessage 1803");
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(QuestionsTrainingActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Clears the saved progress for this method, then opens the mastery screen with the report's
     * depth and accuracy, the elapsed milliseconds, up to three report lines and the launch
     * extras, and closes this screen.
     */
    private void setReportList(QuestionReportBean reportBean) {

        SharedPreferencesUtils.setParam(mContext, methodType, "");

        returnDeep = reportBean.getReturnDeep();
        returnAccury = reportBean.getReturnAccury();


        // A report list that is missing or shorter than three entries leaves the remaining lines
        // as empty strings.
        String report1 = "";
        if (reportBean.getReport() != null && reportBean.getReport().size() > 0)
            report1 = reportBean.getReport().get(0);
        String report2 = "";
        if (reportBean.getReport() != null && reportBean.getReport().size() > 1)
            report2 = reportBean.getReport().get(1);
        String report3 = "";
        if (reportBean.getReport() != null && reportBean.getReport().size() > 2)
            report3 = reportBean.getReport().get(2);
        // These locals re-read the launch intent and shadow the fields of the same name.
        Intent intent = getIntent();
        String dataName = intent.getStringExtra("dataName");
        String methodType = intent.getStringExtra("methodType");
        String intent_flag = intent.getStringExtra("flag");


        Intent masterIntent = new Intent(QuestionsTrainingActivity.this, Master_degree.class);
        masterIntent.putExtra("returnDeep", returnDeep);
        masterIntent.putExtra("returnAccury", returnAccury);
        masterIntent.putExtra("time", usedSecond);
        masterIntent.putExtra("Questions1", report1);
        masterIntent.putExtra("Questions2", report2);
        masterIntent.putExtra("Questions3", report3);
        masterIntent.putExtra("dataName", dataName);
        masterIntent.putExtra("methodType", methodType);
        masterIntent.putExtra("flag", intent_flag);
        masterIntent.putExtra("methodId", methodId);
        startActivity(masterIntent);
        finish();

    }
}
