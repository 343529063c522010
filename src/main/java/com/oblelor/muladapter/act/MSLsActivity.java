package com.oblelor.muladapter.act;

public class MSLsActivity extends MSBase {
}
