package com.midario.zztong.hp.model;

/**
 * One yield curve of the fund index: x labels and values, with its description. The scale numbers,
 * y labels and chart id of the reply are not kept: LineChart scales itself from the values.
 */
public class ChartItem {
	private String[] xDescs;
	private float[] values;
	private String chartDesc;

	public ChartItem(float minX, float maxX, float minY, float maxY, String[] xDescs, String[] yDescs,
			float[] values, String chartId, String chartDesc) {
		this.xDescs = xDescs;
		this.values = values;
		this.chartDesc = chartDesc;
	}

	public String getChartDesc() {
		return chartDesc;
	}

	public String[] getXDescs() {
		return xDescs;
	}

	public float[] getValues() {
		return values;
	}
}
