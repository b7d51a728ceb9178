package com.nsx.cnwinchart.data;

/**
 * Chart data holder named by RunningRecordActivity's field; the chart itself is fed through
 * LineChartManager.showLineChart with IncomeBean points.
 */
public class LineChartBean {
}
