package com.talrevik.LFapp.entity.methodLibrary;

/**
 * A recommended (not yet mastered) method of the analysis: its id, its star rating in the
 * recommendation order and, once looked up in the method menu, its name.
 */
public class FalseMasterBean {
    private String method_id;
    /**
     * Null until setMethod_name is called after the menu lookup.
     */
    private String method_name;
    /**
     * Fixed at construction; it has no setter.
     */
    private int star;

    public FalseMasterBean(String method_id, int star) {
        this.method_id = method_id;
        this.star = star;
    }

    public String getMethod_id() {
        return method_id;
    }

    public void setMethod_name(String method_name) {
        this.method_name = method_name;
    }
}
