/*
 * Stores one number for each of six grades A to F, read by Gson from JSON keys named by those
 * letters. It travels through Parcels as six doubles in A-to-F order. The two static helpers build
 * parallel lists in that same order, so index 0 of each refers to grade A and index 5 to grade F.
 * The two enums pair each letter with a colour string and a display label.
 */
package co.valmera.app.data.model.tests.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TestGrades implements Parcelable {
    /**
     * Android finds this field by name. createFromParcel delegates to the Parcel constructor, and
     * newArray returns a null-filled array.
     */
    public static final Parcelable.Creator<TestGrades> CREATOR = new Parcelable.Creator<TestGrades>() {
        @Override
        public TestGrades createFromParcel(Parcel in) {
            return new TestGrades(in);
        }

        @Override
        public TestGrades[] newArray(int size) {
            return new TestGrades[size];
        }
    };

    @Expose
    @SerializedName("A")
    public double a;

    @Expose
    @SerializedName("B")
    public double b;

    @Expose
    @SerializedName("C")
    public double c;

    @Expose
    @SerializedName("D")
    public double d;

    @Expose
    @SerializedName("E")
    public double e;

    @Expose
    @SerializedName("F")
    public double f;

    /**
     * Reads the six doubles in the same order writeToParcel writes them. Reordering either side
     * would swap values between grades with no error.
     */
    public TestGrades(Parcel in) {
        a = in.readDouble();
        b = in.readDouble();
        c = in.readDouble();
        d = in.readDouble();
        e = in.readDouble();
        f = in.readDouble();
    }

    public double getA() {
        return a;
    }

    public void setA(final double gradeA) {
        this.a = gradeA;
    }

    public double getB() {
        return b;
    }

    public void setB(final double gradeB) {
        this.b = gradeB;
    }

    public double getC() {
        return c;
    }

    public void setC(final double gradeC) {
        this.c = gradeC;
    }

    public double getD() {
        return d;
    }

    public void setD(final double gradeD) {
        this.d = gradeD;
    }

    public double getE() {
        return e;
    }

    public void setE(final double gradeE) {
        this.e = gradeE;
    }

    public double getF() {
        return f;
    }

    public void setF(final double gradeF) {
        this.f = gradeF;
    }

    /**
     * Returns a new list on each call, built from the GRADE_NAME labels in the same A-to-F order
     * that getGradeValues uses.
     */
    public static ArrayList<String> getGradeNames() {
        ArrayList<String> gradeNames = new ArrayList<>();
        gradeNames.add(GRADE_NAME.A.getValue());
        gradeNames.add(GRADE_NAME.B.getValue());
        gradeNames.add(GRADE_NAME.C.getValue());
        gradeNames.add(GRADE_NAME.D.getValue());
        gradeNames.add(GRADE_NAME.E.getValue());
        gradeNames.add(GRADE_NAME.F.getValue());

        return gradeNames;
    }

    /**
     * Narrows each double to float, which can lose precision: 12.5 stays exact, while 0.1 becomes
     * the nearest float value. The argument must be non-null because its getters are called
     * directly.
     */
    public static ArrayList<Float> getGradeValues(TestGrades gradeValues) {
        ArrayList<Float> gradeValueList = new ArrayList<>();
        gradeValueList.add((float) gradeValues.getA());
        gradeValueList.add((float) gradeValues.getB());
        gradeValueList.add((float) gradeValues.getC());
        gradeValueList.add((float) gradeValues.getD());
        gradeValueList.add((float) gradeValues.getE());
        gradeValueList.add((float) gradeValues.getF());

        return gradeValueList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(a);
        dest.writeDouble(b);
        dest.writeDouble(c);
        dest.writeDouble(d);
        dest.writeDouble(e);
        dest.writeDouble(f);
    }

    /**
     * Each constant holds a colour string in #RRGGBB hex form for the grade letter of the same
     * name, read through getValue.
     */
    public enum COLORS {
        A("#00cb9f"),
        B("#007cff"),
        C("#ffbd00"),
        D("#00796B"),
        E("#ff7816"),
        F("#fc5463");

        public String value;

        COLORS(String s) {
            this.value = s;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Display labels used by getGradeNames, one per grade letter in declaration order A to F.
     */
    public enum GRADE_NAME {
        A("Grade A"),
        B("Grade B"),
        C("Grade C"),
        D("Grade D"),
        E("Grade E"),
        F("Grade F");

        public String value;

        GRADE_NAME(String s) {
            this.value = s;
        }

        public String getValue() {
            return value;
        }
    }
}
