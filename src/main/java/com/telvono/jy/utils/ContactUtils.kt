/*
 * Reads the device address book into ContactBean objects and emits them as one list through an
 * RxJava Observable. The queries run when the Observable is subscribed, on the subscriber's
 * scheduler. For each contact row there are two more queries: one for the phone numbers and one
 * for a note. If the contacts cursor can't be opened, the Observable signals an error. Other
 * exceptions are only printed, and the contacts gathered before the failure are still emitted,
 * followed by completion.
 */
package com.telvono.jy.utils

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import com.telvono.jy.bean.ContactBean
import com.telvono.jy.http.ResponseException
import io.reactivex.Observable

/**
 * 获取系统通讯录的信息
 */
object ContactUtils {
    fun getContact(context: Context): Observable<List<ContactBean>> {
        // Builds one list per subscription, so each subscriber triggers its own full set of
        // queries.
        return Observable.create { emitter ->
            val mContactsList: MutableList<ContactBean?> =
                ArrayList<ContactBean?>()
            try {
                val contentResolver: ContentResolver =
                    context.contentResolver

                //获得通信录数据的URI
                val raw_contact_uri = ContactsContract.Contacts.CONTENT_URI
                val cursor: Cursor? =
                    contentResolver.query(raw_contact_uri, null, null, null, null)
                if (cursor == null) {
                    // Returns right after onError, so onNext and onComplete below are skipped in
                    // this case.
                    emitter.onError(ResponseException("无法获取通讯录"))
                    return@create
                }
                // Each row of Contacts.CONTENT_URI is one contact. Its _ID links to the phone rows
                // and the note rows.
                while (cursor.moveToNext()) {
                    //1.获取系统通讯录中联系人的名字和ID
                    val displayName: String =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    val contactId: String =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                    val contactsPhone: MutableList<String> = ArrayList<String>()

                    //数据的CONTENT_URI
                    val data_CONTENT_URI: Uri =
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI

                    //获得通信录号码数据
                    val cursorPhone: Cursor? = contentResolver.query(
                        data_CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                        null,
                        null
                    )

                    if (cursorPhone != null) {
                        while (cursorPhone.moveToNext()) {
                            val number: String =
                                cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                            // 去掉号码中的横线和空格
                            val formattedNumber: String =
                                number.replace("-", "").replace(" ", "")
                            contactsPhone.add(formattedNumber)
                        }
                        cursorPhone.close()
                    }

                    // Remains null when the contact has no note row.
                    var contactNotes: String? = null
                    val projection = arrayOf(ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Note.NOTE)
                    // The contact id is bound through "?" and selectionArgs, and the MIME type
                    // limits the rows to notes.
                    val selection =
                        ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=" + "'" + ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE + "'"
                    val selectionArgs = arrayOf(contactId)
                    val sortOrder: String? = null
                    val cursorNote = context.contentResolver.query(
                        ContactsContract.Data.CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder
                    )
                    if (cursorNote != null) {
                        if (cursorNote.moveToFirst()) {
                            // Each row overwrites contactNotes, so when a contact has several
                            // notes, the last row's note is kept.
                            do {
                                contactNotes =
                                    cursorNote.getString(cursorNote.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE))
                            } while (cursorNote.moveToNext())
                        }
                        cursorNote.close()
                    }
                    //没有备注时传 null
                    mContactsList.add(
                        ContactBean(
                            displayName,
                            contactsPhone,
                            contactNotes
                        )
                    )
                }
                cursor.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The list only ever receives non-null ContactBean instances, so the cast does not
            // expose nulls.
            emitter.onNext(mContactsList as List<ContactBean>)
            emitter.onComplete()
        }
    }
}
