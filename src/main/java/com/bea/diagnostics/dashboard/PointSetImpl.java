package com.bea.diagnostics.dashboard;

import java.util.Arrays;
import java.util.Date;

/**
 * Stores a point set as two parallel arrays, where index i in xs and in ys together form one
 * point. getSize counts xs only, so both arrays must have the same length.
 */
public class PointSetImpl  implements PointSet {
    private double [] xs = new double[0];
    private double [] ys = new double[0];

    /** creates an empty point set */
    public PointSetImpl() {}

    /** creates a point set of a given size. Data points must be added using setters
     * @param size
     */
    public PointSetImpl(int size) {
        this.xs = new double[size];
        this.ys = new double[size];
    }

    /** create a point set based on x and y values.
     * @param x
     * @param y
     */
    public PointSetImpl(double [] x, double [] y) {
        // The given arrays are kept as they are, not copied. Setter writes show up in the caller's
        // arrays, and the caller's writes show up here.
        this.xs = x;
        this.ys = y;
    }

    /** create a point set based on an existing set. the points are copied
     * into newly allocated arrays.
     * @param points
     */
    public PointSetImpl(PointSet points) {
        // Allocates arrays of the source's size, then copies every point into them, so the new set
        // shares no storage with the source.
        this(points.getSize());
        copyInto(points, 0,0,points.getSize());
    }

    public MetricPoint getPoint(final int i) {
        return new PointImpl(i);
    }
    public void setPoint(final int i, MetricPoint point) {
        setPoint(i,point.getX(),point.getY());
    }
    public void setPoint(final int i, final double x, final double y) {
        xs[i]=x;
        ys[i]=y;
    }
    public double getX(final int pos) {
        return xs[pos];
    }
    public double getY(final int pos) {
        return ys[pos];
    }
    public void setX(final int pos, double x) {
        xs[pos]=x;
    }
    public void setY(final int pos, double y) {
        ys[pos]=y;
    }
    public void setXY(final int pos, double x, double y) {
        xs[pos]=x;
        ys[pos]=y;
    }

    /**
     * Returns the internal array itself, so writes to it change this point set.
     */
    public double[] getXValues() {
        return xs;
    }

    public double[] getYValues() {
        return ys;
    }

    public void setXY(double [] x, double [] y) {
        this.xs = x;
        this.ys = y;
    }

    /** return the point set as two parallel arrays: the x values and a y
     * values. shares the underlying arrays (not a shallow copy).
     * @return a two element array where position 0 contains the array
     * of x values, and position 1 contains the array of y values.
     */
    public double[][] getXY() {
        return new double[][] {xs,ys};
    }

    public void copyInto(PointSet points, int srcPos, int destPos, int length) {
        // The source must be a PointSetImpl; any other PointSet implementation makes this cast
        // throw ClassCastException.
        System.arraycopy(((PointSetImpl)points).xs,srcPos,xs,destPos,length);
        System.arraycopy(((PointSetImpl)points).ys,srcPos,ys,destPos,length);

    }

    /** returns a subset of the points preceding time, returning a maximum
     * of maxpoints.
     * @param time
     * @param maxPoints maximum number of points, or -1 for all points
     */
    public PointSet pointsToTime(double time, int maxPoints) {
        // check edge cases
        PointSetImpl newPoints = null;
        if (getSize() > 0) {
            int pointLimit = maxPoints;
            // A maxPoints of -1, or any value above the size, means all points.
            if (pointLimit > getSize() || pointLimit == -1)
                pointLimit = getSize();
            // xs must be sorted ascending for binarySearch. A time found at index i has i points
            // before it. When time is absent, binarySearch returns -(insertion point)-1. For
            // example, with xs {10,20,30} and time 25 it returns -3, giving insertion point 2.
            int insertionSpot = Arrays.binarySearch(xs,time);
            if (insertionSpot < 0)
                insertionSpot = -insertionSpot - 1;
            // Takes at most pointLimit entries ending just before the insertion point, clamped to
            // 0, and sizes the result to them. With insertion point 2 and maxPoints 1, startPos is
            // 1 and one point is copied.
            int startPos = insertionSpot - pointLimit;
            if (startPos < 0)
                startPos = 0;
            newPoints = new PointSetImpl(insertionSpot-startPos);
            newPoints.copyInto(this, startPos,0, insertionSpot-startPos);
        } 

        // Null when this set is empty.
        return newPoints;
    }

    /** the number of points in the point set
     */
    public int getSize() {
        return xs.length;
    }

    /**
     * Reads xs and ys at call time, so a point reflects later setter writes and arrays swapped in
     * by setXY.
     */
    class PointImpl extends MetricPoint.PointBase {

        public PointImpl(final int pPosition) {
            position=pPosition;
        }
        public double getX() {
            return xs[position];
        }

        public double getY() {
            return ys[position];
        }

        private int position;
    }

    public String toString(int i) {
        // x is taken as milliseconds since the epoch, and the fraction is dropped.
        long xlong = (long) getX(i);
        return "(" + new Date(xlong).toString() + "["+xlong+"]" + ", " + getY(i) + ")";
    }
}
