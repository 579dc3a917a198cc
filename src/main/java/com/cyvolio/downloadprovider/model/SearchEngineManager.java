/*
 * Keeps the list of available search engines and the selected one, persisting the choice by name
 * in the "SearchEngine" preferences. The constructor installs a built-in default engine and starts
 * an AsyncTask. That task parses the bundled engine XML with SearchEngineParser, loads each icon
 * from assets and selects the entry whose name matches the saved default. Until the task finishes,
 * getEngines returns null and getSelectedEngine returns the built-in default. setDefaultEngine
 * updates the selected flags across the list and stores the name.
 */
package com.cyvolio.downloadprovider.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.tabparse.SearchEngineParser;
import com.cyvolio.downloadprovider.util.ResultXmlHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SearchEngineManager {	
	
	/**
	 * Assigned from the background task; null until parsing has finished.
	 */
	List engines;
	SearchEngine selectedEngine;
	Context context;
	private static SearchEngineManager instance;
	String defaultEngineName;
	private static String engineListUrl = "http://m.enginelist.example/lx_android/search_engine.cxml";
	
	private SearchEngineManager(Context context){
		this.context = context;
		SharedPreferences preferences = context.getSharedPreferences("SearchEngine", Context.MODE_PRIVATE);
		// The saved name only decides which parsed engine becomes selected; the built-in engine
		// below is used until then, whatever name was saved.
		defaultEngineName = preferences.getString("default_engine_name", "百度");
		selectedEngine = new SearchEngine();
		selectedEngine.setName("百度");
		selectedEngine.setIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.search_engine_default_icon));
		selectedEngine.setUrlTemplate("http://www.baidu.com/s?wd={searchTerms}");
		selectedEngine.setCharset("GB2312");
		// Loading runs asynchronously, so the constructor returns before the engine list is
		// filled.
		new SearchEngineLoadTask(engineListUrl).execute();
	}
	
	class SearchEngineLoadTask extends AsyncTask<Void,Void,Void>{
		private String engineUrl;
		
		public SearchEngineLoadTask(String engineUrl){
			this.engineUrl = engineUrl;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			InputStream inputStream = null;
			try {		
				// the engine list is read from the bundled asset; engineUrl is not requested
				inputStream = context.getResources().getAssets().open("search_engine.xml");
				parseEngines(inputStream);
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(inputStream != null){
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		
		/**
		 * Parse errors are printed and ignored, so the list is whatever the handler collected.
		 * Each icon is then decoded from the asset named by the engine's icon path; an I/O failure
		 * there propagates to doInBackground, which prints it, and the remaining engines keep no
		 * icon.
		 */
		private void parseEngines(InputStream inputStream) throws IOException {
			SAXParserFactory spf = SAXParserFactory.newInstance();  
			spf.setNamespaceAware(true);
			ResultXmlHandler handler = new SearchEngineParser();
			XMLReader xr;
			try {
				xr = spf.newSAXParser().getXMLReader();
				xr.setContentHandler(handler);
				InputSource inputSource = new InputSource();
				// The byte stream is declared as UTF-8 for the parser.
				inputSource.setEncoding("utf-8");
				inputSource.setByteStream(inputStream);
				xr.parse(inputSource);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			engines = (List) handler.parseResult();
			if(engines != null && engines.size()>0){
				int count = engines.size();
				for(int i=0;i<count;i++){
					SearchEngine engine = (SearchEngine) engines.get(i);
					InputStream iconStream = context.getResources().getAssets().open(engine.getIconPath());
					Bitmap bitmap = BitmapFactory.decodeStream(iconStream);
					iconStream.close();
					engine.setIcon(bitmap);
					// When no parsed name matches the saved one, every engine is marked unselected
					// and selectedEngine stays the built-in default.
					if(engine.getName().equals(defaultEngineName)){
						engine.setSelected(true);
						selectedEngine = engine;
					}else{
						engine.setSelected(false);
					}
				}
			}
		}
	}
	/**
	 * Lazily creates one instance without locking; the Context given on the first call is the one
	 * kept, and later arguments are ignored.
	 */
	public static SearchEngineManager getInstance(Context context){
		if(instance==null){
			instance = new SearchEngineManager( context );
		}
		return instance;
	}
	
	public List getEngines() {
		return engines;
	}
	
	/**
	 * Returns false when the name is null or the list is not loaded yet. Otherwise it stores the
	 * name and returns true even if no engine matches; in that case every engine ends up
	 * unselected and selectedEngine keeps its previous value.
	 */
	public boolean setDefaultEngine(String engineName){
		if(engineName == null || engines==null) return false;
		int count = engines.size();
		for(int i=0;i<count;i++){
			if(((SearchEngine)engines.get(i)).getName().equals(engineName)){
				((SearchEngine)engines.get(i)).setSelected(true);
				selectedEngine = ((SearchEngine)engines.get(i));
			}else{
				((SearchEngine)engines.get(i)).setSelected(false);
			}
		}
		SharedPreferences preferences = context.getSharedPreferences("SearchEngine", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("default_engine_name", engineName);
		// commit writes synchronously before the in-memory name is updated.
		editor.commit();
		defaultEngineName = engineName;
		return true;
	}
	
	public SearchEngine getSelectedEngine() {
		return selectedEngine;
	}
	
}
