package com.talrevik.LFapp.entity.beanintelligentAnalysis;

/**
 * One row of the intelligent analysis' suggestion table: the text of the row.
 */
public class BeanSuggestedIntelligentAnalysis {
    /**
     * The whole row is one string, set only by the constructor.
     */
    private String sheetRow;

    public BeanSuggestedIntelligentAnalysis(String sheetRow) {
        this.sheetRow = sheetRow;
    }

    public String getSheetRow() {
        return sheetRow;
    }
}
