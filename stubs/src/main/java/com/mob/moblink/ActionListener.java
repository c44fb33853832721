// Stand-in for the MobTech MobLink SDK's result callback.
package com.mob.moblink;

public interface ActionListener<T> {
    void onResult(T result);

    void onError(Throwable throwable);
}
