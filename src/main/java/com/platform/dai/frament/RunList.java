package com.platform.dai.frament;

import com.galnelor.run.network.HttpResult;

import java.util.List;

/**
 * 步数列表 (bubu/list)
 */
public class RunList extends HttpResult<List<com.platform.dai.entity.RunList>> {
}
