package com.fl.frank.controldplan;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started from AutoArranque. Binding is not supported; onBind throws.
 */
public class MyPorcientoConsumo extends Service {

    ConsumoCheckTask comprobador;
    boolean started = false;

    public MyPorcientoConsumo() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One task per service instance, cancelled in onDestroy; each start command calls execute
        // on that same instance.
        comprobador = new ConsumoCheckTask(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        comprobador.cancel(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        comprobador.execute();
        return super.onStartCommand(intent, flags, startId);
    }
}
