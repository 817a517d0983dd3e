/*
 * Keeps app-wide state in static fields: preference keys, the shared user info bean, a brand
 * string and a question bank. ininDatabase fills the bank from a directory of XML files. Each file
 * gets one index, and that index means the same file in every answer and topic array, so readers
 * of one array can use the same position in the others. Each call allocates new arrays and
 * replaces whatever was loaded before.
 */
package com.talrevik.LFapp.util;

import com.talrevik.LFapp.entity.my.MyInfoBean;
import com.talrevik.LFapp.entity.realQuestion.ModuleExerciseBean;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ConstantData {

    public static final String HAVE_STUDY = "have_study";
    public static final String HOME_XML_VERSION="home_xml_version";

    /**
     * One MyInfoBean created at class load and shared by every caller through this static field.
     */
    public static MyInfoBean myInfoBean=new MyInfoBean();



    public static String BRAND = "";

    /**
     * The path must name an existing directory. Otherwise listFiles returns null and reading its
     * length throws NullPointerException.
     */
    public static void ininDatabase(String path){
        //遍历该地址下的文件
        File f = new File(path);
        File[] list = f.listFiles();
        //初始化题目数组
        answerId = new String[list.length];
        answerType = new String[list.length];
        answerScore = new String[list.length];
        answerName = new String[list.length];
        answerOptionA = new String[list.length];
        answerOptionB = new String[list.length];
        answerOptionC = new String[list.length];
        answerOptionD = new String[list.length];
        answerOptionE = new String[list.length];
        answerCorrect = new String[list.length];
        answerAnalysis = new String[list.length];
        topicName = new String[list.length];
        topicCorrect = new int[list.length];

        for (int i = 0;i<list.length;i++){
            //读取xml文件
            File file = new File(path+"/"+list[i].getName());

            //给topicName赋值
            topicName[i] = file.getName();

            //将topicCorrect初始化为0
            topicCorrect[i] = 0;

            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(file);

                NodeList tests = document.getElementsByTagName("test");
                // Each pass writes slot i again, so slot i ends up holding the last test element's
                // title, answer and analysis. The title, answer and analysis are picked by their
                // position among all such tags in the document.
                for (int j = 0; j < tests.getLength(); j++) {
                    // Id, type and score are fixed values for every file, whatever the XML
                    // contains.
                    answerId[i] = "";
                    answerType[i] = "0";
                    answerScore[i] = "2";
                    answerName[i] = document.getElementsByTagName("title").item(j)
                            .getFirstChild().getNodeValue();
                    answerCorrect[i] = document.getElementsByTagName("answer").item(j)
                            .getFirstChild().getNodeValue();
                    answerAnalysis[i] = document.getElementsByTagName("analysis").item(j)
                            .getFirstChild().getNodeValue();
                }

                NodeList options = document.getElementsByTagName("option");

                // Option texts A to E are overwritten the same way, so slot i keeps the last
                // option's texts.
                for (int j = 0;j < options.getLength();j++){
                    answerOptionA[i] = document.getElementsByTagName("A").item(j)
                            .getFirstChild().getNodeValue();
                    answerOptionB[i] = document.getElementsByTagName("B").item(j)
                            .getFirstChild().getNodeValue();
                    answerOptionC[i] = document.getElementsByTagName("C").item(j)
                            .getFirstChild().getNodeValue();
                    answerOptionD[i] = document.getElementsByTagName("D").item(j)
                            .getFirstChild().getNodeValue();
                    answerOptionE[i] = document.getElementsByTagName("E").item(j)
                            .getFirstChild().getNodeValue();
                }

            } catch (Exception e) {
                // A file that fails to parse is only logged and the loop goes on. Its topic name
                // and zero count are already set, but its answer slots stay null or keep whatever
                // values were written before the failure.
                e.printStackTrace();
            }
        }

    }



    /**
     * All stay null until ininDatabase has run.
     */
    public static String[] answerId;
    public static String[] answerType;
    public static String[] answerScore;
    public static String[] answerName;
    public static String[] answerCorrect;
    public static String[] answerAnalysis;

    public static String[] answerOptionA;
    public static String[] answerOptionB;
    public static String[] answerOptionC;
    public static String[] answerOptionD;
    public static String[] answerOptionE;

    public static String[] topicName;
    public static int[] topicCorrect;
    /**
     * Null until some caller assigns it.
     */
    public static ModuleExerciseBean EXERCISEBEAN;

}
