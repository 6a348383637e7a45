/*
 * Keeps at most one observer per dialogue id in a concurrent map and notifies it once:
 * notifyObserver removes the entry before calling update, so a later notification for the same id
 * does nothing unless the observer is added again.
 */
package com.welmerex.http.suport.impl;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

public class HttpObservableManager extends Observable{
    /**
     * Observers registered here live only in this map, not in Observable's own list, so
     * Observable.notifyObservers does not reach them.
     */
    private Map<String, Observer> map = new ConcurrentHashMap<String, Observer>();
    
	public void addObserver(String singleDialogueId,Observer observer){
		if((null != singleDialogueId) && (null != observer)){
			// A second registration for the same id replaces the first; a null id or observer is
			// ignored.
			map.put(singleDialogueId, observer);
		}
	}
	
	public void removeObsever(String singleDialogueId){
		if(null != singleDialogueId)
			map.remove(singleDialogueId);
		
	}
	
	public void notifyObserver(String singleDialogueId) {		
		Observer observer = map.remove(singleDialogueId);
		if(observer != null){
			observer.update(this, null);
		}
	}
	
	public Map<String, Observer> getMap() {
		return map;
	}
}
