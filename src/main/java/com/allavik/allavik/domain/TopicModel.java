/*
 * Parcelable model of a board: a board type string and a list of detail entries, each holding
 * content text, a hot count and an ID. Both classes write and read their fields in the same order,
 * which parcel round trips depend on. Equality and hashing cover every field, so models whose
 * lists hold equal entries in the same order are equal.
 */
package com.allavik.allavik.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

public class TopicModel implements Parcelable {

    public String board_type;
    public ArrayList<DetailBean> detail;


    public static class DetailBean implements Parcelable {

        public String content;
        public int hot;
        public int ID;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // The exact class check means an instance of a subclass never equals a DetailBean.
            if (o == null || DetailBean.class != o.getClass()) {
                return false;
            }
            DetailBean detailBean = (DetailBean) o;
            return hot == detailBean.hot &&
                    ID == detailBean.ID &&
                    Objects.equals(content, detailBean.content);
        }

        @Override
        public int hashCode() {

            return Objects.hash(content, hot, ID);
        }

        public DetailBean() {

        }

        /**
         * Must read in the order writeToParcel writes: content, hot, ID. Changing one order
         * without the other swaps field values.
         */
        protected DetailBean(Parcel in) {
            this.content = in.readString();
            this.hot = in.readInt();
            this.ID = in.readInt();
        }

        public static final Parcelable.Creator<DetailBean> CREATOR = new Parcelable.Creator<DetailBean>() {
            @Override
            public DetailBean createFromParcel(Parcel source) {
                return new DetailBean(source);
            }

            @Override
            public DetailBean[] newArray(int size) {
                return new DetailBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.content);
            dest.writeInt(this.hot);
            dest.writeInt(this.ID);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || TopicModel.class != o.getClass()) {
            return false;
        }
        TopicModel that = (TopicModel) o;
        return Objects.equals(board_type, that.board_type) &&
                Objects.equals(detail, that.detail);
    }

    @Override
    public int hashCode() {

        // Consistent with equals: both use board_type and detail, and the list's hash depends on
        // DetailBean.hashCode.
        return Objects.hash(board_type, detail);
    }

    public TopicModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.board_type);
        // Entries are written as generic values; the reading constructor passes DetailBean's class
        // loader so they can be restored.
        dest.writeList(this.detail);
    }

    protected TopicModel(Parcel in) {
        this.board_type = in.readString();
        // readList appends into an existing list rather than returning one, so a fresh list is
        // created first.
        this.detail = new ArrayList<DetailBean>();
        in.readList(this.detail, DetailBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<TopicModel> CREATOR = new Parcelable.Creator<TopicModel>() {
        @Override
        public TopicModel createFromParcel(Parcel source) {
            return new TopicModel(source);
        }

        @Override
        public TopicModel[] newArray(int size) {
            return new TopicModel[size];
        }
    };
}
