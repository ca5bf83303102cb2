package kd.swc.hsbp.business.cal;

/**
 * 自定义函数的父类：DynamicCreateFuncClass 编译的函数类继承它
 */
public class FormulaParse {
}
