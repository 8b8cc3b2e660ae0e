package com.eldetia.study.ui.activity
