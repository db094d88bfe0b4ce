/* Stand-in for the client kernel: an ordered set of named fields and sub-data-sets. */
package so.kernel.core;

import java.util.LinkedHashMap;
import java.util.Map;

import so.kernel.core.interfaces.KNumberedDocumentInterface;

public class DataSet implements Data, KNumberedDocumentInterface {

	String name;
	DataSet parent;
	final Map<String, Data> items = new LinkedHashMap<String, Data>();

	public Object getName() {
		return name;
	}

	public Object getContent() {
		return this;
	}

	public DataField de(String name) {
		Data item = items.get(name);
		return item instanceof DataField ? (DataField) item : null;
	}

	public DataSet ds(String name) {
		Data item = items.get(name);
		return item instanceof DataSet ? (DataSet) item : null;
	}

	public DataField add(String name) {
		DataField field = new DataField(name, this);
		items.put(name, field);
		return field;
	}

	/** The sub-data-set of that name, made empty when there is none. */
	public DataSet seg(String name) {
		return ds(name) != null ? ds(name) : seg(name, new DataSet());
	}

	public DataSet seg(String name, DataSet segment) {
		segment.name = name;
		segment.parent = this;
		items.put(name, segment);
		return segment;
	}

	public KDocument getDocument() {
		return parent == null ? null : parent.getDocument();
	}

	/** The 1-based rank of this line in its numbered sub-data-set. */
	public int getRankOfDocument() {
		return ((KNumberedSubDataSet) parent).lines.indexOf(this) + 1;
	}

	/** A deep copy, made of plain data sets. */
	@Override
	public DataSet clone() {
		DataSet copy = new DataSet();
		copy.name = (String) getName();
		copy.copyFrom(this);
		return copy;
	}

	/** Copies every field, sub-data-set and line of the given set into this one. */
	public void copyFrom(DataSet from) {
		for (Data item : from.items.values()) {
			String itemName = (String) item.getName();
			if (item instanceof DataField) {
				(de(itemName) != null ? de(itemName) : add(itemName)).copyFrom((DataField) item);
			} else if (ds(itemName) != null) {
				ds(itemName).copyFrom((DataSet) item);
			} else {
				seg(itemName, ((DataSet) item).clone());
			}
		}
	}

	/** One line a field, as "NAME: content". */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Data item : items.values()) {
			text.append(item.getName()).append(item instanceof DataField ? ": " + ((DataField) item).getString("") : "").append('\n');
			if (item instanceof DataSet) {
				text.append(item);
			}
		}
		return text.toString();
	}
}
