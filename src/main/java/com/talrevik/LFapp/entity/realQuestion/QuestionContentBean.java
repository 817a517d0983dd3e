/*
 * Holds one question with its answer data and the user's state, and carries it between Android
 * components as a Parcelable. The three nested beans (material, correct answer, option texts) are
 * Parcelable too. The outer writeToParcel writes them with writeParcelable and writeTypedList, and
 * the Parcel constructor rebuilds them through class loaders or their CREATORs. Of the class's own
 * methods, only setCollection and setMyChoice change a field after construction.
 */
package com.talrevik.LFapp.entity.realQuestion;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One question of a paper or module: type (1 single, 2/3 multi, 5/12 true-false), text in the
 * server's bracket markup, options, correct answer ("0" or "0,2"), solution, score, whether the
 * user collected it, and the user's own choice. Parcelable, as it travels in Intents.
 */
public class QuestionContentBean implements Parcelable {
    /**
     * An Integer rather than an int, so it can be null. That is why it travels with
     * writeValue/readValue, which record null, instead of writeInt.
     */
    private Integer id;
    private int type;
    private String kind;
    private String content;
    private MaterialBean material;
    private CorrectAnswerBean correctAnswer;
    private String solution;
    private List<AccessoriesBean> accessories;
    private double score;
    /**
     * An int flag changed through setCollection. Nothing here limits it to particular values.
     */
    private int collection;
    /**
     * Null until setMyChoice is called. It travels in the parcel, so a rebuilt copy keeps the
     * user's answer.
     */
    private String myChoice;

    public Integer getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getKind() {
        return kind;
    }

    public String getContent() {
        return content;
    }

    public MaterialBean getMaterial() {
        return material;
    }

    public CorrectAnswerBean getCorrectAnswer() {
        return correctAnswer;
    }

    public String getSolution() {
        return solution;
    }

    public List<AccessoriesBean> getAccessories() {
        return accessories;
    }

    public double getScore() {
        return score;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public String getMyChoice() {
        return myChoice;
    }

    public void setMyChoice(String myChoice) {
        this.myChoice = myChoice;
    }

    /** The material a group of questions shares (a passage, a table). */
    public static class MaterialBean implements Parcelable {
        private String content;

        public String getContent() {
            return content;
        }

        MaterialBean(Parcel in) {
            content = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MaterialBean> CREATOR = new Creator<MaterialBean>() {
            public MaterialBean createFromParcel(Parcel in) {
                return new MaterialBean(in);
            }

            public MaterialBean[] newArray(int size) {
                return new MaterialBean[size];
            }
        };
    }

    /** The correct option indexes, ascending and comma-separated. */
    public static class CorrectAnswerBean implements Parcelable {
        private String choice;

        public String getChoice() {
            return choice;
        }

        CorrectAnswerBean(Parcel in) {
            choice = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(choice);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CorrectAnswerBean> CREATOR = new Creator<CorrectAnswerBean>() {
            public CorrectAnswerBean createFromParcel(Parcel in) {
                return new CorrectAnswerBean(in);
            }

            public CorrectAnswerBean[] newArray(int size) {
                return new CorrectAnswerBean[size];
            }
        };
    }

    /** The option texts, A to D. */
    public static class AccessoriesBean implements Parcelable {
        private List<String> options;

        public List<String> getOptions() {
            return options;
        }

        /**
         * createStringArrayList pairs with writeStringList: it reads back the count and then the
         * strings, and a list written as null comes back as null.
         */
        AccessoriesBean(Parcel in) {
            options = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(options);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AccessoriesBean> CREATOR = new Creator<AccessoriesBean>() {
            public AccessoriesBean createFromParcel(Parcel in) {
                return new AccessoriesBean(in);
            }

            public AccessoriesBean[] newArray(int size) {
                return new AccessoriesBean[size];
            }
        };
    }

    /**
     * Reads the fields in the same order, and with the matching kind of call, that writeToParcel
     * uses. A change on one side must be mirrored on the other, or every field after it is
     * misread.
     */
    protected QuestionContentBean(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        type = in.readInt();
        kind = in.readString();
        content = in.readString();
        // readParcelable uses the nested class's loader to resolve the class name that
        // writeParcelable recorded. A material written as null reads back as null.
        material = in.readParcelable(MaterialBean.class.getClassLoader());
        correctAnswer = in.readParcelable(CorrectAnswerBean.class.getClassLoader());
        solution = in.readString();
        // Pairs with writeTypedList, which writes each element without its class name. The list
        // must therefore be rebuilt with AccessoriesBean.CREATOR rather than a class loader.
        accessories = in.createTypedArrayList(AccessoriesBean.CREATOR);
        score = in.readDouble();
        collection = in.readInt();
        myChoice = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(type);
        dest.writeString(kind);
        dest.writeString(content);
        // writeParcelable records the class name ahead of the bean, which is why the read side
        // passes a class loader instead of a CREATOR.
        dest.writeParcelable(material, flags);
        dest.writeParcelable(correctAnswer, flags);
        dest.writeString(solution);
        dest.writeTypedList(accessories);
        dest.writeDouble(score);
        dest.writeInt(collection);
        dest.writeString(myChoice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuestionContentBean> CREATOR = new Creator<QuestionContentBean>() {
        public QuestionContentBean createFromParcel(Parcel in) {
            return new QuestionContentBean(in);
        }

        public QuestionContentBean[] newArray(int size) {
            return new QuestionContentBean[size];
        }
    };
}
