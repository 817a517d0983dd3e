package com.talrevik.LFapp.entity.interestClass;

/**
 * EventBus event of the course table: the course whose pay state to ask for and its first episode.
 */
public class PayCourseIdBean {
    private String courseId;
    /**
     * Neither class here is parcelled for this event. EventBus hands over the same object in
     * memory.
     */
    private RecordCourseDetailBean detailBean;

    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public RecordCourseDetailBean getDetailBean() { return detailBean; }
    public void setDetailBean(RecordCourseDetailBean detailBean) { this.detailBean = detailBean; }
}
