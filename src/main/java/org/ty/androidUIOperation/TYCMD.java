package org.ty.androidUIOperation;

/**
 * Entries without a trailing comment carry no stated meaning here.
 */
public enum TYCMD {
	CMD_debugPoint,//debug point
	CMD_radioGroup,
	CMD_setRadioGroup,
	CMD_nodesFinder,
	CMD_setVisible,
	CMD_setText,
	CMD_setCtrlValue,
	CMD_setCtrlValueTT,
	CMD_setBright,
	CMD_setZOrder,
	CMD_setClippingType,
	CMD_blink,
	CMD_stopAction,
	CMD_startCounter,
	CMD_soundBank,
	CMD_sound,
	CMD_music,
	CMD_effect,
	CMD_musicVol,
	CMD_effectVol,
	CMD_vibrate,
	CMD_startVibrate,
	CMD_dialogs,
	CMD_showDialog,
	CMD_closeDialog,
	CMD_repeat,
	CMD_posBind,
	CMD_setEnable,
	CMD_setColour,
	CMD_setOpacity,
	CMD_installTouchListener,
	CMD_installResChangeListener,
	CMD_spritesFactory,
	CMD_vars,
	CMD_shine,
	CMD_saveValueRender,
	CMD_saveLocal,
	CMD_nodeTemplate,//创建一个动画的全局模板
	CMD_updateTemplate,//更新一个全局动画模板
	CMD_updateNodeFinderData,
	CMD_numberSequent,
	CMD_sceneInfo,
	CMD_nv,// 更新变量的值，请参考var结点
	CMD_login,//处理CMD_login命令，发送到HOST进行登录
	CMD_rotate,//设置对象的角度
	CMD_setValue,// 设置数组的值
	CMD_addValue,// 添加值
	CMD_mapAdd,// 数组加法
	CMD_mapDiff,//数组减法
	CMD_mapMerge,//数组融合
	CMD_mapClear,// 清空数组
	CMD_setWaiting,// 等待对话框
	CMD_flying,//物体飞行命令
	CMD_setSelectedValue,//设置被选择的值
	CMD_updateChecker,//检测升级
	CMD_sendToHost,//发送数据到Host端。
	CMD_setServerURL,//设置服务器地址
	CMD_startTimer,// 没有使用了
	CMD_stopTimer,//没有使用
	CMD_stopAndTimeout,//停止Runable的执行，等待t毫秒
	CMD_roll,//滚动滚轴
	CMD_templateGen,//根据模板来创建一个子项
	CMD_removeChildren,
	CMD_pay,//支付
	CMD_channel,//获取渠道
	CMD_loadPhoneInfo,//加载PHONE信息
	CMD_no,
	CMD_genJsonFromTpl,//从一个JSON字符串模板生成一个真正的JSON字符串
	CMD_aliasTexParameters,
	CMD_move,// 移动，参考CMD_flying
	CMD_loop,//循环runnable列表
	CMD_conditionCmds,
	CMD_data,//将静态数据变成一个CMD
	CMD_dispText,//显示一段报错信息
	CMD_installDlgAction,
	CMD_addDlgValueControl,
	CMD_resLoader,
	CMD_playerBid,
	CMD_ccActions,//创建CCAction对象
	CMD_ccActionsBank,//CCAction保存在数组中
	CMD_niuRoundResult,
	CMD_lotLandlord,
	CMD_slwhRoundResult,
	CMD_skipCurrentRound,//跳过当前步骤
	CMD_vectorRoll,
	CMD_setPosition,//设置结点的位置
	CMD_setTouchEnabled,//设置是否可以点击（手指）
	CMD_soundLoad,//同步加载音效
	CMD_soundLoadAsync,//异步加载音效
	CMD_setDimensions,//设置控件尺寸
	CMD_addTemplateItem,//在模板项上添加一个元素，需要指定模板项
	CMD_loadTriggers,//加载触发器
	CMD_doFileActions,//解析txt文件中的action，执行
	CMD_setImageTiled,//将这个图像拉伸。
	CMD_setTextScaleBg,//拉伸背景到文字，支持1px的元素。
	CMD_playAni,//播放动画，至少是同级别的。
	CMD_bezierFlying,// 贝塞尔曲线
	CMD_srvbid,//抢地主整体实现方案
	CMD_gameList,
	CMD_VLDCMD,//从模板中找到CMD项目
	CMD_getModuleStatus,//获得模块的状态
	CMD_dispatchCards,//发牌命令
	CMD_displayResult,//显示结果
	CMD_updateTemplateNode,
	CMD_sysReady, //系统就绪
	CMD_checkCollide, // 检测碰撞
	CMD_initMonster, // 初始化怪系列
	CMD_setRotation,
	/**
	 * This comes after every command, so its ordinal equals the command count: 108 here, with
	 * CMD_INVALID at 109. Add new commands above this line to keep that true.
	 */
	TYCMD_COUNT,
	CMD_INVALID
};
