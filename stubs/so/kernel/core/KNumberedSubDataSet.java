/* Stand-in for the client kernel: a sub-data-set of numbered lines, each made by the given maker. */
package so.kernel.core;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import so.kernel.core.interfaces.KNumberedDocumentInterface;

public class KNumberedSubDataSet extends DataSet {

	private final Supplier<? extends DataSet> maker;
	final List<DataSet> lines = new ArrayList<DataSet>();

	public KNumberedSubDataSet(Supplier<? extends DataSet> maker) {
		this.maker = maker;
	}

	public int countDocuments() {
		return lines.size();
	}

	public KNumberedDocumentInterface getDocumentRank(int rank) {
		return lines.get(rank - 1);
	}

	public DataSet addDocument() {
		DataSet line = maker.get();
		line.name = name;
		line.parent = this;
		lines.add(line);
		return line;
	}

	@Override
	public DataSet clone() {
		KNumberedSubDataSet copy = new KNumberedSubDataSet(maker);
		copy.copyFrom(this);
		return copy;
	}

	@Override
	public void copyFrom(DataSet from) {
		for (DataSet line : ((KNumberedSubDataSet) from).lines) {
			addDocument().copyFrom(line);
		}
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (DataSet line : lines) {
			text.append(name).append(' ').append(line.getRankOfDocument()).append('\n').append(line);
		}
		return text.toString();
	}
}
