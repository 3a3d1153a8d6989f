/*
 * Wraps one boxed id given at construction; the setter can replace it later, and a null id is
 * accepted.
 */
package com.beltetor.kid.order.event;

public class PaySuccessEvent {

    private Long coursePackageId;

    public PaySuccessEvent(Long coursePackageId) {
        this.coursePackageId = coursePackageId;
    }

    public Long getCoursePackageId() {
        return coursePackageId;
    }

    public void setCoursePackageId(Long coursePackageId) {
        this.coursePackageId = coursePackageId;
    }
}
