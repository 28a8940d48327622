/*
 * An ArrayAdapter that shows a list of items followed, when moreFlag is set, by one extra footer
 * row. getCount adds one row for the footer. getView serves that last position with a view
 * inflated from footerResourceId and tagged "footer", and gives every other position a freshly
 * inflated item view filled by the LayoutDelegate. The page counter lets callers track how many
 * pages have been loaded; it starts at 1 and changes only through increasePage.
 */
package com.live.pannsmcast2016.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Simple implementation of a list adapter to handle presentation of list
 * items with footer slot
 */
public class MoreArrayAdapter<T> extends ArrayAdapter<T> {	
	/**
	 * The same list passed to the ArrayAdapter superclass. getCount and getView read it directly,
	 * as does any caller of getObjects.
	 */
	private ArrayList<T> values;
    private LayoutDelegate<T> delegate;
    
	private int viewUnit = 15;	
	/**
	 * When true, one footer row follows the items.
	 */
	private boolean moreFlag;
	/**
	 * Also makes getView draw the last position as the footer. It starts false, and showHiddenView
	 * sets it to false.
	 */
	private boolean hiddenFlag;
	 
	private int page = 1;
    private Context context;	
    private int viewResourceId;
    private int footerResourceId;
    
    public MoreArrayAdapter(Context context, int viewResourceId, int footerResourceId, ArrayList<T> objects,  LayoutDelegate<T> delegate) {
        super(context, viewResourceId, objects);
        this.context = context;
        this.viewResourceId = viewResourceId;
        this.footerResourceId = footerResourceId;
        this.values = objects;	      
        this.delegate = delegate;
    }//Constructor    
    
    /**
     * @see android.widget.BaseAdapter#getCount()
     */
    @Override
    public int getCount()
    {       
    	// Example: 15 items with moreFlag set give 16 rows, the last being the footer.
    	int nCount = values.size();

    	if ( moreFlag ) {
    		nCount++;
    	}
    	return nCount;
    }    

	/**
	 * Page 2 이상 리스트 cnt 증가
	 */
    public void increasePage()
    {
        page++;
    }
    
	/**
	 * Page cnt 리턴
	 */
    public int getPage()
    {
        return page;
    }    
    
    
	public boolean isHiddenFlag() {
		return hiddenFlag;
	}

	public void showHiddenView() {
		hiddenFlag = false;
	}    
	
	/**
	 * 더보기 여부 플래그 set
	 */
	public void setMoreFlag( boolean flag ){
		this.moreFlag = flag;
	}
	
	/**
	 * 더보기 여부 리턴
	 */
	public boolean isMoreFlag(){
		return moreFlag;
	}
	
	/**
	 * 현재 ArrayList return
	 */
	public ArrayList<T> getObjects(){
		return this.values;
	}
	
	/**
	 * 더보기 유무 결정
	 */
	public void updateFlag( boolean data ){		
		this.moreFlag = data;		
	}
	
    
    /**
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */  
    @Override
    public View getView(int position, View v, ViewGroup parent) {        
		// The last row becomes the footer. A recycled view is reused only if it already carries
		// the "footer" tag; otherwise a footer is inflated and tagged.
		if ( (hiddenFlag || moreFlag) && position == getCount() - 1) {   
				if ( v == null || (! "footer".equals(v.getTag())) ) {
			        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			        v = vi.inflate(footerResourceId, null);
			        v.setTag("footer");
				}                
		} else {
	        // if it's not recycled, initialize some attributes
	        if ( v == null || ( "footer".equals(v.getTag()) ) ) {
		        // Both branches inflate a new item view, so item rows never reuse the recycled
		        // view.
		        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        v = vi.inflate(viewResourceId, null);
	        } else {
		        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        v = vi.inflate(viewResourceId, null);
	        }
	        
	        // Skips the delegate for an index past the list and for null items, which keep the
	        // blank inflated layout.
	        if ( position < values.size() ) {
	            T value = values.get(position);
	            
	            if (value != null) {
	                delegate.doLayout(v, value);
	            }	        	
	        }		
		}
						
        return v;
    }

}//end class
