package com.fl.frank.controldplan;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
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
        // The task for the first start command, cancelled in onDestroy; a task executes only once,
        // so onStartCommand makes a new one for each later command.
        comprobador = new ConsumoCheckTask(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        comprobador.cancel(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (comprobador.getStatus() != AsyncTask.Status.PENDING) {
            comprobador = new ConsumoCheckTask(this);
        }
        comprobador.execute();
        return super.onStartCommand(intent, flags, startId);
    }
}
