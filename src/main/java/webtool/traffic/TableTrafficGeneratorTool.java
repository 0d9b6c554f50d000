/*
 * Adds a factory for new table traffic models to the traffic generator contract.
 */
package webtool.traffic;

public interface TableTrafficGeneratorTool extends TrafficGeneratorTool{

	public TableTrafficModel getNewTrafficTableModel();
}
