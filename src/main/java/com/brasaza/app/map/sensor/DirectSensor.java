/*
 * Turns accelerometer and magnetometer readings into a compass heading and hands it to a listener
 * at most once per second. The constructor subscribes to an event stream at once, which stores the
 * stream's subscriber in degreeChangedSubscriber. start() registers a sensor listener whose
 * callbacks compute the azimuth in radians and push it into that subscriber. The stream converts
 * it to degrees before calling the listener. stop() unregisters the sensor listener and drops the
 * sensor references, so start() must run again to resume.
 */
package com.brasaza.app.map.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class DirectSensor {

    private SensorManager sensorManager = null;

    private Sensor aSensor = null;

    private Sensor mSensor = null;

    /**
     * Latest reading of each sensor; both are needed before a rotation matrix can be computed, so
     * each event updates only its own array and reuses the other's last value.
     */
    private float[] accelerometerValues = new float[3];

    private float[] magneticFieldValues = new float[3];

    /**
     * After getOrientation, index 0 holds the azimuth in radians, which is the only value pushed
     * downstream.
     */
    private float[] smValues = new float[3];// 传感器返回来的信息

    private float[] smR = new float[9];// 用于保存旋转后的值

    private OnDegreeChangedListener degreeChangedListener;

    private DirectSensorEventListener listener;

    /**
     * Set when the stream is subscribed in the constructor and cleared on unsubscribe;
     * onSensorChanged checks it for null before emitting.
     */
    private Subscriber<? super Float> degreeChangedSubscriber;

    public interface OnDegreeChangedListener {
        void onChanged(float degree);
    }

    public DirectSensor() {
        // 方向变化通过回调推入事件流, 每秒最多回调一次
        Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(Subscriber<? super Float> subscriber) {
                // Because subscribe() below runs this synchronously, the field is populated before
                // the constructor returns.
                degreeChangedSubscriber = subscriber;
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        degreeChangedSubscriber = null;
                    }
                });

            }
        }).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Subscriber<Float>() {
            @Override
            public void onNext(Float degreeInArc) {
                //这里是弧度
                if (degreeChangedListener != null) {
                    // For example, an azimuth of 1.5708 radians reaches the listener as about 90
                    // degrees.
                    degreeChangedListener.onChanged((float) Math.toDegrees(degreeInArc));
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    public void start(Context context, OnDegreeChangedListener degreeChangedListener) {
        init(context);

        this.degreeChangedListener = degreeChangedListener;
        listener = new DirectSensorEventListener();
        // Both sensors share one listener, which tells them apart by sensor type.
        sensorManager.registerListener(listener, aSensor, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(listener, mSensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        // Guards against stop() before start(); unregisterListener without a sensor argument
        // removes this listener from both sensors.
        if (listener != null && sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }

        sensorManager = null;
        aSensor = null;
        mSensor = null;
    }

    private void init(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        aSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

    }

    class DirectSensorEventListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    accelerometerValues = event.values;
                }
                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    magneticFieldValues = event.values;
                }

                // getRotationMatrix returns false when it cannot derive a matrix from the current
                // readings; the event is then skipped, not emitted.
                if (!SensorManager.getRotationMatrix(smR, null, accelerometerValues,
                        magneticFieldValues)) {
                    return;
                }
                SensorManager.getOrientation(smR, smValues);
                if (degreeChangedSubscriber != null) {
                    degreeChangedSubscriber.onNext(smValues[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
