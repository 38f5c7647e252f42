package de.cyvonor.swr3.content.newsplaylist
