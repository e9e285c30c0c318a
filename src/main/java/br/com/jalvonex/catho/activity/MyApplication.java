package br.com.jalvonex.catho.activity;

import android.app.Application;

import br.com.jalvonex.catho.singleton.ComScoreApplication;
import br.com.jalvonex.catho.singleton.TesteABSugestaoVagas;
import br.com.jalvonex.catho.singleton.TuneTrackerApplication;
import br.com.jalvonex.catho.singleton.UrbanAirShipApplication;

public class MyApplication  extends Application{
    public static String apid;
	
	@Override
    public void onCreate() {
        super.onCreate();
        UrbanAirShipApplication.initialize(this);   
        ComScoreApplication.initialize(this);
        
        TuneTrackerApplication.initialize(this);
        
        //AB Testing
        TesteABSugestaoVagas.initialize(this); 
    }
}
