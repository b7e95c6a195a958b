/*
 * Checks whether the device can count steps in two ways. The instance method asks the package
 * manager for the step-counter system feature. The static method instead looks for a step counter
 * or step detector sensor.
 */
package net.fw315.sdk.hycontrol.step;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class StepCountModeDispatcher {
    private Context context;

    /**
     * Set once in the constructor from the feature check and not refreshed afterwards.
     */
    private boolean hasSensor;

    public StepCountModeDispatcher(Context context){
        this.context = context;

        this.hasSensor = isSupportStepCountSensor();
    }

    public boolean isSupportStepCountSensor() {
        // 通过系统特性判断设备是否带有计步传感器
        return context.getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }


    // 判断是否存在计步或步行检测传感器
    public static boolean isSupportStepCountSensor(Context context){
        // 获取传感器管理器的实例
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // getDefaultSensor returns null when the device lacks that sensor type, so having either
        // sensor is enough to return true.
        Sensor countSensor =
                sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detectorSensor =
                sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if(countSensor != null || detectorSensor != null){
            return true;
        }else{
            return false;
        }
    }
}
