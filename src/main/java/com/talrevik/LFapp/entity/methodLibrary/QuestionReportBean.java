package com.talrevik.LFapp.entity.methodLibrary;

import java.util.List;

/**
 * The report on a submitted practice (REST getQuestionReport): status "203" or "204" when there is
 * a report, the mastery and accuracy as text, and the report lines.
 */
public class QuestionReportBean {
    /**
     * A string, so compare it with "203" and "204". Any other value means there is no report to
     * show.
     */
    private String status;
    private String returnDeep;
    private String returnAccury;
    private List<String> report;

    public String getStatus() {
        return status;
    }

    public String getReturnDeep() {
        return returnDeep;
    }

    public String getReturnAccury() {
        return returnAccury;
    }

    public List<String> getReport() {
        return report;
    }
}
