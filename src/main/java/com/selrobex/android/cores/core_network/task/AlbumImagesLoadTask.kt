package com.selrobex.android.cores.core_network.task

/** The task that loads the images of one gallery album under the name some callers use. */
typealias AlbumImagesLoadTask = LoadBucketImagesTask
