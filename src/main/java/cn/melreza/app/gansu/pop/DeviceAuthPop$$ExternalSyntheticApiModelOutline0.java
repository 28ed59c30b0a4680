package cn.melreza.app.gansu.pop;
