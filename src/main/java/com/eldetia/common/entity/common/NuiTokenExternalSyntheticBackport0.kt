package com.eldetia.common.entity.common
