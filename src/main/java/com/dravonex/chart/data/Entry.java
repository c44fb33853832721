package com.dravonex.chart.data;

/**
 * One bar: its index x, its value y and an optional payload (for example the day it stands for).
 */
public class Entry<T> {
    private final int x;
    private final float y;
    private T data;

    public Entry(int x, float y) {
        this.x = x;
        this.y = y;
    }

    public Entry(int x, float y, T data) {
        this(x, y);
        this.data = data;
    }

    public int getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public T getData() {
        return data;
    }
}
