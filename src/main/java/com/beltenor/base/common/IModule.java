package com.beltenor.base.common;

import android.content.Intent;
import android.os.IBinder;

import com.beltenor.base.IgrsBaseService;

/**
 * Each module is initialized with its owning service before start; BaseModule gives empty defaults
 * for every step.
 */
public interface IModule {

	/*
    API用于获取当前运行模块的名称，记录日志使用 */
	 String getName();
	 
	 
	 /*
      API用于初始化当前运行模块
	  * @param service 模块所属的服务
	  */
	 void initialize(final IgrsBaseService service);

	 /*
	  API用于绑定当前模块,供外部连接当前模块

	  * @param intent
	  * @return 当前模块的IBinder
	  */
	IBinder onBind(final Intent intent);
	 /*
      API用于启动当前运行模块
	  */
	 void start();
	 /*
      API用于重启当前运行模块
	  */
	 
	 void reStart();
	 
	 /*
      API用于停止运行当前模块
	  */
	 void stop();
	 
	 
	 /*
      API用于退出当前模块
	  */
	 void destroy();
}
