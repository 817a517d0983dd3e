package com.talrevik.LFapp.entity.my;

/**
 * The user's profile as /mofang/query returns it: nickname, exam type, examinee place, avatar path
 * (relative to the server), gender and industry. Also the EventBus event that hands it to the screen.
 */
public class MyInfoBean {
    private String name;
    /**
     * Every field is a string, gender included, so compare them as text.
     */
    private String registration_type;
    private String student_location;
    /**
     * Relative to the server, so it needs the server's base address in front before loading.
     */
    private String photo;
    private String gender;
    private String industry;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegistration_type() {
        return registration_type;
    }

    public void setRegistration_type(String registration_type) {
        this.registration_type = registration_type;
    }

    public String getStudent_location() {
        return student_location;
    }

    public void setStudent_location(String student_location) {
        this.student_location = student_location;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }
}
