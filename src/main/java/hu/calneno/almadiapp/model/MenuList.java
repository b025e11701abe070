/*
 * Singleton list of menu XML elements, read by position or by id. Out-of-range positions give
 * null, and indexOfId gives -1 for an unknown id. getNames builds a fresh list in element order,
 * so its positions line up with getId and getIcon.
 */
package hu.calneno.almadiapp.model;

import app.util.Logger;
import app.util.StringUtils;
import app.xml.XmlElement;
import app.xml.XmlValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class MenuList {
	private final static Logger.ClassLogger log = Logger.createLogger(MenuList.class,234629031);
	private final static MenuList instance = new MenuList();
	private final Vector items=new Vector();
	private MenuList(){
	}
	public final static MenuList getInstance() {
		return instance;
	}
	public String getId(int index) {
		if(index<0||index>=items.size()){return null;}
		return XmlValues.getValue((XmlElement)items.get(index), "id");
	}
	public String getIcon(int index) {
		if(index<0||index>=items.size()){return null;}
		return XmlValues.getValue((XmlElement)items.get(index), "icon");
	}
	public List<String> getNames() {
		List<String> names=new ArrayList<String>();
		for(int i=0;i<items.size();i++) {
			names.add(XmlValues.getValue((XmlElement)items.get(i),"name"));
		}
		return names;
	}
	public int indexOfId(String id) {
		for(int i=0;i<items.size();i++) {
			if(StringUtils.equalsNullSafe(XmlValues.getValue((XmlElement)items.get(i), "id"),id)) { return i;}
		}
		return -1;
	}
	public void setItems(Vector items) {
		this.items.clear();
		// Copies the elements into its own vector; a null argument just leaves the list empty.
		if(items!=null) {this.items.addAll(items);}
	}
}
